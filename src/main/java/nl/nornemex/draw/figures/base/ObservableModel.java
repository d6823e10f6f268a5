package nl.nornemex.draw.figures.base;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Base for models that send property change events and can be cloned.
 */
public class ObservableModel implements Serializable, Cloneable {
	
	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(
			this);

	/**
	 * Clones the model.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Adds a change listener.
	 */
	public void addChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a change listener, also when it is wrapped in a WeakListener.
	 */
	public void removeChangeListener(PropertyChangeListener listener) {
		// Listeners are matched by identity, and a match through the target of a WeakListener also
		// counts. Only the first match is removed, so a listener added twice stays registered
		// once.
		PropertyChangeListener[] listeners = changeSupport
				.getPropertyChangeListeners();
		for (PropertyChangeListener l : listeners) {
			if (l == listener) {
				changeSupport.removePropertyChangeListener(l);
				break;
			} else if ((l instanceof WeakListener) && (((WeakListener) l).getTarget() == listener)) {
				changeSupport.removePropertyChangeListener(l);
				break;
			}
		}
	}

	public void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	
	
	
	
	/**
	 * Returns a copy of this instance. This method
	 * performs the Object.clone() and creates a new PropertyChangeSupport
	 * for the cloned model.
	 *
	 */
	public ObservableModel copy() {
		// Object.clone is shallow, so the clone would share changeSupport with the original. Its
		// listeners would then get the clone's events with the original as their source.
		ObservableModel clone = null;
		try {
			clone = (ObservableModel) super.clone();
		} catch (CloneNotSupportedException e) {
			// This class implements Cloneable, so the checked exception is rewrapped as an
			// unchecked InternalError.
			InternalError exceptionObject = new InternalError("Clone failed");
			exceptionObject.initCause(e);
			throw exceptionObject;
		}
		clone.changeSupport = new PropertyChangeSupport(clone);
		return clone;
	}
}
