package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;

import nl.nornemex.db.types.List;

/**
 * The lists that tie a field to a parent field. A list whose target (its link) reads "@name@index"
 * makes the field that uses list "name" with that index a child of the field that uses this list.
 * Lists without a link are no rules.
 */
class ValidationRules {

    static ArrayList getRules() {
        ArrayList rules = new ArrayList();
        for (List list : (ArrayList<List>) DatabaseManager.getInstance().getDatabase().listLists()) {
            if (list.getLink() != null)
                rules.add(new ListRecord(list));
        }
        return rules;
    }
}
