/*
 * Wraps a PropertyChangeListener in a WeakReference and forwards each event to it while it is
 * still reachable. Once the target is collected, the next event removes this wrapper from the
 * event source. ObservableModel.removeChangeListener finds such wrappers through getTarget.
 */
package nl.nornemex.draw.figures.base;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Weak listener. Removes itself from the event source once its target
 * listener is gone.
 */
public class WeakListener implements PropertyChangeListener {

	private WeakReference target;

	public WeakListener(PropertyChangeListener target) {
		this.target = new WeakReference(target);
	}

	protected void removeFromSource(PropertyChangeEvent event) {
		Object src = event.getSource();
		try {
			// Looks up a public removePropertyChangeListener(PropertyChangeListener) on the
			// source's class by reflection. If the method is missing or the call fails, an
			// InternalError carrying the cause is thrown from inside event delivery.
			Method removeMethod = src.getClass().getMethod("removePropertyChangeListener", PropertyChangeListener.class);
			removeMethod.invoke(src, new Object[] { this });
		} catch (Exception e) {
			InternalError exception = new InternalError("Could not remove WeakPropertyChangeListener from " + src + ".");
			exception.initCause(e);
			throw exception;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		PropertyChangeListener listener = (PropertyChangeListener) target.get();
		if (listener == null) {
			removeFromSource(event);
		} else {
			listener.propertyChange(event);
		}
	}

	public PropertyChangeListener getTarget() {
		return (PropertyChangeListener) target.get();
	}

	@Override
	public String toString() {
		return super.toString() + "[" + target.get() + "]";
	}
}
