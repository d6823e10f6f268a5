/*
 * Forwards a watched field's value change to the owner's FormLogic, naming both the owner and the
 * changed field.
 */
package nl.nornemex.gomapforms.logic;

class OwnerValueListener implements ValueChangedListener {

    final FormItem owner;

    OwnerValueListener(FormItem owner){
        this.owner = owner;
    }

    @Override
    public void onValueChanged(FormItem valueFor, String newValue){
        owner.attributes.notifyListeners(this.owner, valueFor, newValue);
    }
}
