/*
 * Maps each FormState ordinal to a switch case number: ValidationError gets 1, and every other
 * state stays 0, the default case.
 */
package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.FormState;

// Ordinal lookup table for switches over FormState
class FormStatusSwitchMap
{
    static final int[] $SwitchMap$nl$nornemex$db$types$FormState = new int[FormState.values().length];

    static {
        try {
            $SwitchMap$nl$nornemex$db$types$FormState[FormState.ValidationError.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
