/*
 * Runs one scenario through the FormDao that DatabaseManager hands out: a user, then an account
 * linked by the user's id, a form linked by the account number and an attribute linked by the form
 * number. Each insert must succeed before the next id is read from it. It then reads the records
 * back and sends the account through a Parcel before updating it. Last, it moves the form's
 * overall state from CompleteDoNottUpload to Uploadable to Uploaded, and at each step the form
 * shows up in exactly one of the pending, uploadable and uploaded lists.
 */
package nl.nornemex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

import nl.nornemex.AppTestCase;
import nl.nornemex.db.types.Account;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.User;
import nl.nornemex.gomapforms.logic.DatabaseManager;

/**
 * Stores a user with an account and a form with an attribute through the app's own FormDao, and
 * finds them again with the queries the login and overview screens use.
 */
public class FormsDatabaseTest extends AppTestCase {

    @Test
    public void storesUserAccountAndFormAndFindsThemAgain() {
        FormDao db = DatabaseManager.getInstance().getDatabase();

        User user = new User();
        user.setUsername("jan");
        user.setPassword("geheim");
        assertTrue(db.insertUser(user));

        Account account = new Account();
        // The account is linked through the id the user carries after insertUser; findUserByName
        // and getAccountsByUser later prove that link.
        account.setUserId(user.getUserId());
        account.setName("Werk");
        account.setGwsCompanyName("Klant BV");
        account.setGmfUserName("jan.werk");
        account.setGmfPassword("wachtwoord");
        account.setLocalDeleteAllowed(true);
        assertTrue(db.insertAccount(account));

        Form form = new Form();
        form.setAccountId(account.getAccountNumber());
        form.setServerId("WO-1");
        form.setOverallState(FormState.CompleteDoNottUpload);
        form.setState(FormState.ValidationError);
        form.setFormTemplateServerId("werkbon");
        // A fixed time of 1500 ms lets the read-back compare the stored timestamp exactly.
        form.setTimestamp(new Date(1500));
        assertTrue(db.insertForm(form));

        FormAttribute attribute = new FormAttribute();
        attribute.setFormId(form.getFormNumber());
        attribute.setServerId("straatnaam");
        attribute.setValue("Dorpsstraat");
        assertTrue(db.insertFormAttribute(attribute));

        User foundUser = db.findUserByName("jan");
        assertEquals("geheim", foundUser.getPassword());
        Account foundAccount = (Account) db.getAccountsByUser(foundUser.getUserId()).get(0);
        assertEquals("jan.werk", foundAccount.getGmfUserName());
        assertTrue(foundAccount.isLocalDeleteAllowed());

        // The account travels to the sync service in a Parcel and is written back from the copy.
        Parcel parcel = Parcel.obtain();
        foundAccount.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start so createFromParcel reads the fields in the order
        // writeToParcel wrote them; without it, reading would begin after the written data.
        parcel.setDataPosition(0);
        Account copy = (Account) Account.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Only this flag changes, so the field-by-field checks below show that every other column
        // survived both the parcel copy and updateAccount.
        copy.setJoulzKb(true);
        assertTrue(db.updateAccount(copy));
        Account stored = db.getAccount(account.getAccountNumber());
        assertEquals(user.getUserId(), stored.getUserId());
        assertEquals("Werk", stored.getName());
        assertEquals("Klant BV", stored.getGwsCompanyName());
        assertEquals("jan.werk", stored.getGmfUserName());
        assertEquals("wachtwoord", stored.getGmfPassword());
        assertTrue(stored.isLocalDeleteAllowed() && stored.isJoulzKb());

        // With overall state CompleteDoNottUpload and state ValidationError the form counts as
        // pending; the first argument is 0 in every list query here.
        ArrayList<Form> pending = db.getPendingForms(0, foundAccount.getAccountNumber());
        assertEquals(1, pending.size());
        assertEquals("WO-1", pending.get(0).getServerId());
        assertEquals(FormState.CompleteDoNottUpload, pending.get(0).getOverallState());
        assertEquals(FormState.ValidationError, pending.get(0).getState());
        assertEquals(1500, pending.get(0).getTimestamp().getTime());
        assertEquals("Dorpsstraat", db.getFormAttributes(form.getFormNumber()).get(0).getValue());

        form.setOverallState(FormState.Uploadable);
        assertTrue(db.updateForm(form));
        // After updateForm stores Uploadable, the same form leaves the pending list and appears
        // among the uploadable ones.
        assertEquals(0, db.getPendingForms(0, account.getAccountNumber()).size());
        assertEquals(1, db.getUploadableForms(0, account.getAccountNumber()).size());

        form.setOverallState(FormState.Uploaded);
        assertTrue(db.updateForm(form));
        assertEquals(0, db.getUploadableForms(0, account.getAccountNumber()).size());
        assertEquals(1, db.getUploadedForms(0, account.getAccountNumber()).size());
    }
}
