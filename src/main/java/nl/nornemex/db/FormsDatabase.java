/*
 * Persists users, accounts, form and drawing templates, forms, sketches, figures, points and
 * related records in one local SQLite database through Android's SQLiteDatabase API, and turns
 * rows back into the matching objects. Each table section repeats one pattern: a static create
 * method that runs its schema SQL on a database passed in, then insert, update, delete or query
 * methods, a values method that builds ContentValues from an object, and a cursor-to-list method
 * that calls a per-row reader. The insert, update, delete and query methods go through the
 * database field, so open() must run before them. Readers take columns by position, so each one
 * depends on its CREATE TABLE column order.
 */
package nl.nornemex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import nl.nornemex.db.types.Account;
import nl.nornemex.db.types.DrawingTemplate;
import nl.nornemex.db.types.Figure;
import nl.nornemex.db.types.FigureType;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.FormTemplate;
import nl.nornemex.db.types.FormTemplateAttribute;
import nl.nornemex.db.types.Klic;
import nl.nornemex.db.types.Line;
import nl.nornemex.db.types.LineAttribute;
import nl.nornemex.db.types.LineTemplate;
import nl.nornemex.db.types.LineTemplateAttribute;
import nl.nornemex.db.types.List;
import nl.nornemex.db.types.MeasurementDirection;
import nl.nornemex.db.types.Point;
import nl.nornemex.db.types.Sketch;
import nl.nornemex.db.types.Symbol;
import nl.nornemex.db.types.SymbolAttribute;
import nl.nornemex.db.types.SymbolTemplate;
import nl.nornemex.db.types.SymbolTemplateAttribute;
import nl.nornemex.db.types.TextTemplate;
import nl.nornemex.db.types.User;

/**
 * Each insert, update, delete and query method here dereferences the database field that open()
 * sets, so calling one on a new instance throws NullPointerException. The static create methods
 * use no instance state and work on whatever SQLiteDatabase they are handed, so they can run
 * before any FormsDatabase has been opened.
 */
public class FormsDatabase {

    // database instance
    protected SQLiteDatabase database = null;
    /**
     * Built once in the constructor and kept for the object's lifetime. open() asks it for the
     * writable connection, and that is the only place where the database field gets a value.
     */
    private DatabaseHelper helper = null;

    // android context
    private final Context context;

    /**
     * Only stores the context and builds the helper with the file name GoMapFormsDB.db, a null
     * third argument and version 6. No connection is opened here, so database stays null until
     * open() is called.
     */
    public FormsDatabase(Context context) {
        this.context = context;
        helper = new DatabaseHelper(this.context, "GoMapFormsDB.db", null, 6);
    }

    /**
     * Reports only whether open() has stored a connection in the field. It does not ask the
     * SQLiteDatabase whether it is still open, and no method in this class sets the field back to
     * null.
     */
    public boolean isOpen() {
        return database != null;
    }

    /**
     * Opens the database
     */
    public FormsDatabase open() {
        // Only the first call fetches the writable connection from the helper; later calls skip it
        // and keep the same object, so repeated open() calls do not open more connections. If
        // getWritableDatabase throws, the assignment does not happen and the field stays null.
        if (!this.isOpen()) {
            database = helper.getWritableDatabase();
        }
        // Returning this lets a caller chain the calls, as in new
        // FormsDatabase(context).open().listForms().
        return this;
    }

    /**
     * Gets the database
     */
    public SQLiteDatabase getDatabase() {
        // Returns null before open(). A caller that runs its own SQL through this object shares
        // the connection that the methods below use.
        return database;
    }


    /*
     * Table: Users
     */

    public static boolean createUsers(SQLiteDatabase database) {
        boolean result = false;
        try {
            // IF NOT EXISTS makes a repeat call do nothing. It also leaves an existing Users table
            // exactly as it is, so a column added to this statement does not reach a database
            // where the table was already created.
            database.execSQL("CREATE TABLE IF NOT EXISTS Users" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "userName TEXT, " +
                             "password TEXT" +
                             ");");
            // Runs only after the table statement succeeds, because a failure there throws
            // straight to the catch. The index covers lookups on userName.
            database.execSQL("CREATE INDEX IF NOT EXISTS UserUserNameIndex " +
                             "ON Users(userName);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            // Any SQLException from either statement gives false. If the table was created and the
            // index then fails, the table stays in place and the caller still sees false.
            result = false;
        }
        return result;
    }

    public ArrayList listUsers() {
        // A query that names only the table selects every column of every row in declaration
        // order, and toUser's positional reads depend on that order. There is no ORDER BY, so
        // SQLite gives no row order.
        Cursor cursor = database.query("Users", null, null, null, null, null, null, null);
        ArrayList list = toUserList(cursor);
        // Closed after the rows have been copied into new User objects, so the returned list stays
        // usable once the cursor is gone.
        cursor.close();
        return list;
    }

    public boolean insertUser(User o) {
        boolean result = false;
        // withID is false, so no id goes into the values and SQLite's AUTOINCREMENT picks the key.
        ContentValues values = userValues(o, false);
        long key = database.insert("Users", null, values);
        // insert returns -1 when the row cannot be written, and AUTOINCREMENT keys start at 1, so
        // key > 0 marks success. For example, the first user in an empty table gets 1 and
        // setUserId(1) is called. On failure the object's id is left as it was and false is
        // returned.
        if (key > 0) {
            o.setUserId(key);
            result = true;
        }
        return result;
    }

    public boolean updateUser(User o) {
        // SQLite matches column names without regard to case, so Id selects the id column. The key
        // comes from the object, so it must hold the id that insertUser or a read from the table
        // gave it.
        String where = "Id=?";
        String[] whereArgs = new String[]{Long.toString(o.getUserId())};
        // withID is true, so id is written back with the same value it is matched on and the row's
        // key does not change.
        ContentValues values = userValues(o, true);
        // update returns the number of rows it matched and rewrote, so false means no row has that
        // id. Because id is the primary key, the count is never above 1.
        return database.update("Users", values, where, whereArgs) != 0;
    }

    /**
     * Shared by insertUser and updateUser. The keys must match the column names in createUsers
     * exactly, and each value goes in as its getter returns it.
     */
    protected ContentValues userValues(User o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getUserId());
        }
        result.put("userName", o.getUsername());
        result.put("password", o.getPassword());
        return result;
    }

    /**
     * A null, closed or empty cursor gives an empty list, never null. moveToFirst puts the cursor
     * on the first row and the do-while reads that row before it advances, so each row is read
     * once.
     */
    protected ArrayList toUserList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toUser(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected User toUser(Cursor cursor) {
        User result = new User();
        // Indexes 0, 1 and 2 follow the CREATE TABLE order id, userName, password. Reordering
        // those columns, or adding one in the middle, means changing these indexes too.
        result.setUserId(cursor.getInt(0));
        result.setUsername(cursor.getString(1));
        result.setPassword(cursor.getString(2));
        return result;
    }


    /*
     * Table: Accounts
     */

    public static boolean createAccounts(SQLiteDatabase database) {
        boolean result = false;
        try {
            // The two flag columns here are declared TEXT, unlike the INTEGER flags in the other
            // tables, and accountValues fills them with the words true and false.
            database.execSQL("CREATE TABLE IF NOT EXISTS Accounts" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "userId INTEGER, " +
                             "name TEXT, " +
                             "gwsCompanyName TEXT, " +
                             "gmfUserName TEXT, " +
                             "gmfPassword TEXT, " +
                             "localDeleteAllowed TEXT, " +
                             "joulzKB TEXT" +
                             ");");
            // Two indexes are built: one on name and one on userId, the column that accountValues
            // fills from getUserId.
            database.execSQL("CREATE INDEX IF NOT EXISTS AccountNameIndex " +
                             "ON Accounts(name);");
            database.execSQL("CREATE INDEX IF NOT EXISTS AccountUserIdIndex " +
                             "ON Accounts(userId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public Account getAccount(long accountNumber) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(accountNumber)};
        // Selects by primary key, so the cursor holds zero or one row. The key goes in as a bound
        // argument for the ? in the where clause.
        Cursor cursor = database.query("Accounts", null, where, whereArgs, null, null, null, null);
        ArrayList list = toAccountList(cursor);
        cursor.close();
        // Returns null when no row has that id. For example, getAccount(0) finds nothing, because
        // AUTOINCREMENT keys start at 1.
        return list.size() != 0 ? (Account) list.get(0) : null;
    }

    public boolean insertAccount(Account o) {
        boolean result = false;
        ContentValues values = accountValues(o, false);
        long key = database.insert("Accounts", null, values);
        if (key > 0) {
            // The generated key becomes the account number that getAccount and updateAccount later
            // match on.
            o.setAccountNumber(key);
            result = true;
        }
        return result;
    }

    public boolean updateAccount(Account o) {
        // Matched on the account number. An Account that was never inserted has a number with no
        // row, so update returns false.
        String where = "Id=?";
        String[] whereArgs = new String[]{Long.toString(o.getAccountNumber())};
        ContentValues values = accountValues(o, true);
        return database.update("Accounts", values, where, whereArgs) != 0;
    }

    protected ContentValues accountValues(Account o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getAccountNumber());
        }
        result.put("userId", o.getUserId());
        result.put("name", o.getName());
        result.put("gwsCompanyName", o.getGwsCompanyName());
        result.put("gmfUserName", o.getGmfUserName());
        result.put("gmfPassword", o.getGmfPassword());
        // Both flags become the text true or false. toAccount compares them case-insensitively, so
        // a row holding TRUE would also read as true.
        result.put("localDeleteAllowed", o.isLocalDeleteAllowed() ? "true" : "false");
        result.put("joulzKB", o.isJoulzKb() ? "true" : "false");
        return result;
    }

    protected ArrayList toAccountList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toAccount(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected Account toAccount(Cursor cursor) {
        Account result = new Account();
        // Columns 0 to 7 are read in createAccounts order: id, userId, name, gwsCompanyName,
        // gmfUserName, gmfPassword, then the two flag columns.
        result.setAccountNumber(cursor.getInt(0));
        result.setUserId(cursor.getInt(1));
        result.setName(cursor.getString(2));
        result.setGwsCompanyName(cursor.getString(3));
        result.setGmfUserName(cursor.getString(4));
        result.setGmfPassword(cursor.getString(5));
        // Column 6 must hold text here, because equalsIgnoreCase is called on the string the
        // cursor returns. Rows written by accountValues always contain true or false, and any
        // other word reads as false. The same rule holds for column 7 on the next line.
        result.setLocalDeleteAllowed(cursor.getString(6).equalsIgnoreCase("true"));
        result.setJoulzKb(cursor.getString(7).equalsIgnoreCase("true"));
        return result;
    }


    /*
     * Table: FormTemplates
     */

    public static boolean createFormTemplates(SQLiteDatabase database) {
        boolean result = false;
        try {
            // serverId and parentId sit beside the local id. The local id is the AUTOINCREMENT key
            // that deleteFormTemplate uses, while serverId is plain text with its own index, built
            // next.
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                             "FormTemplates" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "parentId INTEGER, " +
                             "serverId TEXT, " +
                             "name TEXT, " +
                             "maxObjects INTEGER, " +
                             "subformDefaults TEXT, " +
                             "timestamp INTEGER" +
                             ");");
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "FormTemplateServerIdIndex " +
                             "ON FormTemplates(serverId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean deleteFormTemplate(FormTemplate o) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(o.getTemplateNumber())};
        int rowCount = 0;
        // An id of zero or less matches no AUTOINCREMENT row, so the delete is skipped and false
        // is returned without touching the database.
        if (o.getTemplateNumber() > 0) {
            rowCount = database.delete("FormTemplates", where, whereArgs);
        }
        // delete returns how many rows it removed, so true means the single row with that id is
        // gone. AUTOINCREMENT does not hand out a deleted key again, so that id stays unused.
        return rowCount != 0;
    }

    public boolean insertFormTemplate(FormTemplate o) {
        boolean result = false;
        ContentValues values = formTemplateValues(o, false);
        long key = database.insert("FormTemplates", null, values);
        if (key > 0) {
            // The new key becomes the template number, which deleteFormTemplate later uses as the
            // row id.
            o.setTemplateNumber(key);
            result = true;
        }
        return result;
    }

    protected ContentValues formTemplateValues(FormTemplate o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getTemplateNumber());
        }
        // getParentId is stored as an integer, and toFormTemplate reads it back from column 1 with
        // getInt.
        result.put("parentId", o.getParentId());
        result.put("serverId", o.getServerId());
        result.put("name", o.getName());
        // maxObjects is stored as the getter returns it and read back from column 4 with getInt;
        // subformDefaults on the next line is plain text.
        result.put("maxObjects", o.getMaxObjects());
        result.put("subformDefaults", o.getSubformDefaults());
        // Stored as milliseconds since the epoch, so getTimestamp() must not be null. For
        // example, new Date(1500) is stored as 1500 and rebuilt by toFormTemplate as new
        // Date(1500).
        result.put("timestamp", o.getTimestamp().getTime());
        return result;
    }

    protected ArrayList toFormTemplateList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toFormTemplate(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected FormTemplate toFormTemplate(Cursor cursor) {
        FormTemplate result = new FormTemplate();
        // Positions 0 to 6 follow createFormTemplates: id, parentId, serverId, name, maxObjects,
        // subformDefaults, timestamp.
        result.setTemplateNumber(cursor.getInt(0));
        result.setParentId(cursor.getInt(1));
        result.setServerId(cursor.getString(2));
        result.setName(cursor.getString(3));
        result.setMaxObjects(cursor.getInt(4));
        result.setSubformDefaults(cursor.getString(5));
        result.setTimestamp(new Date(cursor.getLong(6)));
        return result;
    }


    /*
     * Table: FormTemplateAttributes
     */

    public static boolean createFormTemplateAttributes(SQLiteDatabase database) {
        boolean result = false;
        try {
            // Twenty-six columns. toFormTemplateAttribute reads them at positions 0 to 25 in this
            // exact order, so a new column belongs at the end here and at index 26 in the reader.
            database.execSQL("CREATE TABLE IF NOT EXISTS FormTemplateAttributes" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "formTemplateId INTEGER, " +
                             "serverId TEXT, " +
                             "name TEXT, " +
                             "type TEXT, " +
                             "drawingTemplateServerId TEXT, " +
                             "drawingTemplateId INTEGER, " +
                             "enabled INTEGER, " +
                             "editmode INTEGER, " +
                             "fieldValues TEXT, " +
                             "defaultValue TEXT, " +
                             "minValue TEXT, " +
                             "maxValue TEXT, " +
                             "toolTip TEXT, " +
                             "partOfLabel INTEGER, " +
                             "mandatory INTEGER, " +
                             "filter INTEGER, " +
                             "groupCount INTEGER, " +
                             "groupExpandOn TEXT, " +
                             "mandatoryOn TEXT, " +
                             "regex TEXT, " +
                             "regexErrorMsg TEXT, " +
                             "visibilityFields TEXT, " +
                             "visibility TEXT, " +
                             "subformValues TEXT, " +
                             "nextFieldOnSameRow INTEGER" +
                             ");");
            // Two indexes follow: one on formTemplateId and one on serverId, the two columns this
            // table is looked up by.
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "FormTemplateAttributeFormTemplateIdIndex " +
                             "ON FormTemplateAttributes(formTemplateId);");
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "FormTemplateAttributeServerIdIndex " +
                             "ON FormTemplateAttributes(serverId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean insertFormTemplateAttribute(FormTemplateAttribute o) {
        boolean result = false;
        ContentValues values = formTemplateAttributeValues(o, false);
        long key = database.insert("FormTemplateAttributes", null, values);
        if (key > 0) {
            // The generated key is written back through setAttributeNumber; on failure the object
            // keeps its old number and false is returned.
            o.setAttributeNumber(key);
            result = true;
        }
        return result;
    }

    protected ContentValues formTemplateAttributeValues(FormTemplateAttribute o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getAttributeNumber());
        }
        // formTemplateId is filled from getTemplateNumber, and toFormTemplateAttribute puts column
        // 1 back through setTemplateNumber.
        result.put("formTemplateId", o.getTemplateNumber());
        result.put("serverId", o.getServerId());
        result.put("name", o.getName());
        // The enum is stored by name(), so getDataType() must not be null. Renaming a
        // AttributeType constant leaves existing rows holding the old name, which fromName
        // then receives.
        result.put("type", o.getDataType().name());
        result.put("drawingTemplateServerId", o.getDrawingTemplateServerId());
        result.put("drawingTemplateId", o.getDrawingTemplateId());
        // Each boolean flag in this table is stored as 1 or 0. The reader treats only 1 as true,
        // so for example enabled = 1 gives setEnabled(true) and 0 gives false.
        result.put("enabled", o.isEnabled() ? 1 : 0);
        result.put("editmode", o.isEditMode() ? 1 : 0);
        result.put("fieldValues", o.getFieldValues());
        result.put("defaultValue", o.getDefaultValue());
        result.put("minValue", o.getMinValue());
        result.put("maxValue", o.getMaxValue());
        result.put("toolTip", o.getToolTip());
        // partOfLabel is stored as the integer the getter returns, not as a 1/0 flag, and it comes
        // back through getInt at column 14.
        result.put("partOfLabel", o.getPartOfLabel());
        result.put("mandatory", o.isMandatory() ? 1 : 0);
        result.put("filter", o.isFilter() ? 1 : 0);
        // groupCount is a plain integer; groupExpandOn and mandatoryOn after it are free text
        // stored as given.
        result.put("groupCount", o.getGroupCount());
        result.put("groupExpandOn", o.getGroupExpandOn());
        result.put("mandatoryOn", o.getMandatoryOn());
        result.put("regex", o.getRegex());
        result.put("regexErrorMsg", o.getRegexErrorMsg());
        result.put("visibilityFields", o.getVisibilityFields());
        result.put("visibility", o.getVisibility());
        result.put("subformValues", o.getSubformValues());
        // Last column, read back at index 25; keeping it last keeps every other index in the
        // reader unchanged.
        result.put("nextFieldOnSameRow", o.isNextFieldOnSameRow() ? 1 : 0);
        return result;
    }

    protected ArrayList toFormTemplateAttributeList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toFormTemplateAttribute(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected FormTemplateAttribute toFormTemplateAttribute(Cursor cursor) {
        FormTemplateAttribute result = new FormTemplateAttribute();
        // Reads the columns in createFormTemplateAttributes order: index 0 is the local id and
        // index 1 the formTemplateId value.
        result.setAttributeNumber(cursor.getInt(0));
        result.setTemplateNumber(cursor.getInt(1));
        result.setServerId(cursor.getString(2));
        result.setName(cursor.getString(3));
        // The stored name goes back through AttributeType.fromName. Its result depends only on
        // the text written by name() in formTemplateAttributeValues.
        result.setDataType(AttributeType.fromName(cursor.getString(4)));
        result.setDrawingTemplateServerId(cursor.getString(5));
        result.setDrawingTemplateId(cursor.getInt(6));
        // Only an exact 1 counts as true, the same rule used for editmode, mandatory, filter and
        // nextFieldOnSameRow below.
        result.setEnabled(cursor.getInt(7) == 1);
        result.setEditMode(cursor.getInt(8) == 1);
        result.setFieldValues(cursor.getString(9));
        result.setDefaultValue(cursor.getString(10));
        result.setMinValue(cursor.getString(11));
        result.setMaxValue(cursor.getString(12));
        result.setToolTip(cursor.getString(13));
        result.setPartOfLabel(cursor.getInt(14));
        result.setMandatory(cursor.getInt(15) == 1);
        result.setFilter(cursor.getInt(16) == 1);
        result.setGroupCount(cursor.getInt(17));
        result.setGroupExpandOn(cursor.getString(18));
        result.setMandatoryOn(cursor.getString(19));
        result.setRegex(cursor.getString(20));
        result.setRegexErrorMsg(cursor.getString(21));
        result.setVisibilityFields(cursor.getString(22));
        result.setVisibility(cursor.getString(23));
        result.setSubformValues(cursor.getString(24));
        result.setNextFieldOnSameRow(cursor.getInt(25) == 1);
        return result;
    }


    /*
     * Table: Lists
     */

    public static boolean createLists(SQLiteDatabase database) {
        boolean result = false;
        try {
            // dimensions is an INTEGER and timestamp an INTEGER holding epoch milliseconds; the
            // other columns are free text.
            database.execSQL("CREATE TABLE IF NOT EXISTS Lists" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "name TEXT, " +
                             "dimensions INTEGER, " +
                             "fieldValues TEXT, " +
                             "sort TEXT, " +
                             "fieldNames TEXT, " +
                             "link TEXT, " +
                             "timestamp INTEGER" +
                             ");");
            // Only name is indexed in this table.
            database.execSQL("CREATE INDEX IF NOT EXISTS ListNameIndex " +
                             "ON Lists(name);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public ArrayList listLists() {
        // Returns every stored list with all eight columns, which toList needs; an empty table
        // yields an empty ArrayList.
        Cursor cursor = database.query("Lists", null, null, null, null, null, null, null);
        ArrayList list = toListList(cursor);
        cursor.close();
        return list;
    }

    public boolean insertList(List o) {
        boolean result = false;
        ContentValues values = listValues(o, false);
        long key = database.insert("Lists", null, values);
        if (key > 0) {
            // The generated key becomes the list id that updateList later matches on.
            o.setListId(key);
            result = true;
        }
        return result;
    }

    public boolean updateList(List o) {
        // Matched on the list id. When o was never inserted, no row matches and false comes back.
        String where = "Id=?";
        String[] whereArgs = new String[]{Long.toString(o.getListId())};
        ContentValues values = listValues(o, true);
        return database.update("Lists", values, where, whereArgs) != 0;
    }

    protected ContentValues listValues(List o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getListId());
        }
        result.put("name", o.getName());
        result.put("dimensions", o.getDimensions());
        result.put("fieldValues", o.getFieldValues());
        result.put("sort", o.getSort());
        result.put("fieldNames", o.getFieldNames());
        result.put("link", o.getLink());
        // Epoch milliseconds, so getTimestamp() must not be null. toList reads this column at
        // index 7 as a long.
        result.put("timestamp", o.getTimestamp().getTime());
        return result;
    }

    protected ArrayList toListList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toList(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected List toList(Cursor cursor) {
        List result = new List();
        // Indexes 0 to 7 follow createLists: id, name, dimensions, fieldValues, sort, fieldNames,
        // link, timestamp.
        result.setListId(cursor.getInt(0));
        result.setName(cursor.getString(1));
        result.setDimensions(cursor.getInt(2));
        result.setFieldValues(cursor.getString(3));
        result.setSort(cursor.getString(4));
        result.setFieldNames(cursor.getString(5));
        result.setLink(cursor.getString(6));
        result.setTimestamp(new Date(cursor.getLong(7)));
        return result;
    }


    /*
     * Table: DrawingTemplates
     */

    public static boolean createDrawingTemplates(SQLiteDatabase database) {
        boolean result = false;
        try {
            // reference and saveAddress are 1/0 flags and sketchSize an integer. The local id is
            // the key deleteDrawingTemplate uses, and serverId gets its own index below.
            database.execSQL("CREATE TABLE IF NOT EXISTS DrawingTemplates" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "serverId TEXT, " +
                             "reference INTEGER, " +
                             "saveAddress INTEGER, " +
                             "sketchSize INTEGER" +
                             ");");
            database.execSQL("CREATE INDEX IF NOT EXISTS DrawingTemplateServerIdIndex " +
                             "ON DrawingTemplates(serverId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean deleteDrawingTemplate(DrawingTemplate o) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(o.getTemplateNumber())};
        int rowCount = 0;
        // Guarded like the other deletes: an id of zero or less returns false without running a
        // query.
        if (o.getTemplateNumber() > 0) {
            rowCount = database.delete("DrawingTemplates", where, whereArgs);
        }
        return rowCount != 0;
    }

    public boolean insertDrawingTemplate(DrawingTemplate o) {
        boolean result = false;
        ContentValues values = drawingTemplateValues(o, false);
        long key = database.insert("DrawingTemplates", null, values);
        if (key > 0) {
            // The generated key becomes the template number used by deleteDrawingTemplate.
            o.setTemplateNumber(key);
            result = true;
        }
        return result;
    }

    protected ContentValues drawingTemplateValues(DrawingTemplate o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getTemplateNumber());
        }
        result.put("serverId", o.getServerId());
        // Both flags go in as 1 or 0, and toDrawingTemplate reads back only 1 as true.
        result.put("reference", o.isReference() ? 1 : 0);
        result.put("saveAddress", o.isSaveAddress() ? 1 : 0);
        result.put("sketchSize", o.getSketchSize());
        return result;
    }

    protected ArrayList toDrawingTemplateList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toDrawingTemplate(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected DrawingTemplate toDrawingTemplate(Cursor cursor) {
        DrawingTemplate result = new DrawingTemplate();
        // Positions 0 to 4 match createDrawingTemplates: id, serverId, reference, saveAddress,
        // sketchSize.
        result.setTemplateNumber(cursor.getInt(0));
        result.setServerId(cursor.getString(1));
        result.setReference(cursor.getInt(2) == 1);
        result.setSaveAddress(cursor.getInt(3) == 1);
        result.setSketchSize(cursor.getInt(4));
        return result;
    }


    /*
     * Table: LineTemplates
     */

    public static boolean createLineTemplates(SQLiteDatabase database) {
        boolean result = false;
        try {
            // Unlike the tables above, this one gets no index. strokeWidth is REAL, so fractional
            // widths are kept.
            database.execSQL("CREATE TABLE IF NOT EXISTS LineTemplates" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "drawingTemplateId INTEGER, " +
                             "serverId TEXT, " +
                             "stroke TEXT, " +
                             "strokeWidth REAL, " +
                             "strokeDashArray TEXT, " +
                             "useAsDefault INTEGER" +
                             ");");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean insertLineTemplate(LineTemplate o) {
        boolean result = false;
        ContentValues values = lineTemplateValues(o, false);
        long key = database.insert("LineTemplates", null, values);
        if (key > 0) {
            // The generated key goes back into the object through setTemplateNumber.
            o.setTemplateNumber(key);
            result = true;
        }
        return result;
    }

    protected ContentValues lineTemplateValues(LineTemplate o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getTemplateNumber());
        }
        // drawingTemplateId is filled from getDrawingTemplateId and read back from column 1.
        result.put("drawingTemplateId", o.getDrawingTemplateId());
        result.put("serverId", o.getServerId());
        result.put("stroke", o.getStroke());
        // strokeWidth goes into the REAL column as a number; for example 1.5 is stored as 1.5 and
        // toLineTemplate reads it back with getFloat as 1.5f.
        result.put("strokeWidth", o.getStrokeWidth());
        result.put("strokeDashArray", o.getStrokeDashArray());
        result.put("useAsDefault", o.isUseAsDefault() ? 1 : 0);
        return result;
    }

    protected ArrayList toLineTemplateList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toLineTemplate(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected LineTemplate toLineTemplate(Cursor cursor) {
        LineTemplate result = new LineTemplate();
        // Positions 0 to 6 follow createLineTemplates: id, drawingTemplateId, serverId, stroke,
        // strokeWidth, strokeDashArray, useAsDefault.
        result.setTemplateNumber(cursor.getInt(0));
        result.setDrawingTemplateId(cursor.getInt(1));
        result.setServerId(cursor.getString(2));
        result.setStroke(cursor.getString(3));
        result.setStrokeWidth(cursor.getFloat(4));
        result.setStrokeDashArray(cursor.getString(5));
        result.setUseAsDefault(cursor.getInt(6) == 1);
        return result;
    }


    /*
     * Table: SymbolTemplates
     */

    public static boolean createSymbolTemplates(SQLiteDatabase database) {
        boolean result = false;
        try {
            // Like LineTemplates, no index is built. The svg column holds the string getSvg
            // returns, and useAsDefault is a 1/0 flag.
            database.execSQL("CREATE TABLE IF NOT EXISTS SymbolTemplates" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "drawingTemplateId INTEGER, " +
                             "serverId TEXT, " +
                             "name TEXT, " +
                             "svg TEXT, " +
                             "useAsDefault INTEGER" +
                             ");");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean insertSymbolTemplate(SymbolTemplate o) {
        boolean result = false;
        ContentValues values = symbolTemplateValues(o, false);
        long key = database.insert("SymbolTemplates", null, values);
        if (key > 0) {
            // SymbolTemplate keeps its generated key through setTemplateId, and
            // symbolTemplateValues reads it back with getTemplateId.
            o.setTemplateId(key);
            result = true;
        }
        return result;
    }

    protected ContentValues symbolTemplateValues(SymbolTemplate o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getTemplateId());
        }
        result.put("drawingTemplateId", o.getDrawingTemplateId());
        result.put("serverId", o.getServerId());
        result.put("name", o.getName());
        result.put("svg", o.getSvg());
        result.put("useAsDefault", o.isUseAsDefault() ? 1 : 0);
        return result;
    }

    protected ArrayList toSymbolTemplateList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toSymbolTemplate(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected SymbolTemplate toSymbolTemplate(Cursor cursor) {
        SymbolTemplate result = new SymbolTemplate();
        // Positions 0 to 5 follow createSymbolTemplates: id, drawingTemplateId, serverId, name,
        // svg, useAsDefault.
        result.setTemplateId(cursor.getInt(0));
        result.setDrawingTemplateId(cursor.getInt(1));
        result.setServerId(cursor.getString(2));
        result.setName(cursor.getString(3));
        result.setSvg(cursor.getString(4));
        result.setUseAsDefault(cursor.getInt(5) == 1);
        return result;
    }


    /*
     * Table: TextTemplates
     */

    public static boolean createTextTemplates(SQLiteDatabase database) {
        boolean result = false;
        try {
            // fontSize is an integer and fieldValues free text; as with the other template tables
            // here, no index is built.
            database.execSQL("CREATE TABLE IF NOT EXISTS TextTemplates" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "drawingTemplateId INTEGER, " +
                             "serverId TEXT, " +
                             "fontSize INTEGER, " +
                             "useAsDefault INTEGER, " +
                             "fieldValues TEXT" +
                             ");");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean insertTextTemplate(TextTemplate o) {
        boolean result = false;
        ContentValues values = textTemplateValues(o, false);
        long key = database.insert("TextTemplates", null, values);
        if (key > 0) {
            // The generated key is written back through setTemplateId.
            o.setTemplateId(key);
            result = true;
        }
        return result;
    }

    protected ContentValues textTemplateValues(TextTemplate o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getTemplateId());
        }
        result.put("drawingTemplateId", o.getDrawingTemplateId());
        result.put("serverId", o.getServerId());
        // fontSize is stored as the getter returns it and read back from column 3 with getInt.
        result.put("fontSize", o.getFontSize());
        result.put("useAsDefault", o.isUseAsDefault() ? 1 : 0);
        result.put("fieldValues", o.getFieldValues());
        return result;
    }

    protected ArrayList toTextTemplateList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toTextTemplate(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected TextTemplate toTextTemplate(Cursor cursor) {
        TextTemplate result = new TextTemplate();
        // Positions 0 to 5 follow createTextTemplates: id, drawingTemplateId, serverId, fontSize,
        // useAsDefault, fieldValues.
        result.setTemplateId(cursor.getInt(0));
        result.setDrawingTemplateId(cursor.getInt(1));
        result.setServerId(cursor.getString(2));
        result.setFontSize(cursor.getInt(3));
        result.setUseAsDefault(cursor.getInt(4) == 1);
        result.setFieldValues(cursor.getString(5));
        return result;
    }


    /*
     * Table: LineTemplateAttributes
     */

    public static boolean createLineTemplateAttributes(SQLiteDatabase database) {
        boolean result = false;
        try {
            // Here serverId comes before the parent column lineTemplateId, the reverse of the
            // order in FormTemplateAttributes, so the reader finds lineTemplateId at position 2
            // and the type at 4.
            database.execSQL("CREATE TABLE IF NOT EXISTS LineTemplateAttributes" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "serverId TEXT, " +
                             "lineTemplateId INTEGER, " +
                             "name TEXT, " +
                             "type TEXT, " +
                             "enabled INTEGER, " +
                             "editmode INTEGER, " +
                             "fieldValues TEXT, " +
                             "defaultValue TEXT, " +
                             "minValue TEXT, " +
                             "maxValue TEXT, " +
                             "toolTip TEXT, " +
                             "mandatory INTEGER" +
                             ");");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean insertLineTemplateAttribute(LineTemplateAttribute o) {
        boolean result = false;
        ContentValues values = lineTemplateAttributeValues(o, false);
        long key = database.insert("LineTemplateAttributes", null, values);
        if (key > 0) {
            // The generated key is written back through setAttributeId.
            o.setAttributeId(key);
            result = true;
        }
        return result;
    }

    protected ContentValues lineTemplateAttributeValues(LineTemplateAttribute o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getAttributeId());
        }
        result.put("serverId", o.getServerId());
        result.put("lineTemplateId", o.getLineTemplateId());
        result.put("name", o.getName());
        // The type enum goes in by name(), so getAttributeType() must not be null, and
        // toLineTemplateAttribute turns the text back with AttributeType.fromName.
        result.put("type", o.getAttributeType().name());
        result.put("enabled", o.isEnabled() ? 1 : 0);
        result.put("editmode", o.isEditMode() ? 1 : 0);
        result.put("fieldValues", o.getFieldValues());
        result.put("defaultValue", o.getDefaultValue());
        result.put("minValue", o.getMinValue());
        result.put("maxValue", o.getMaxValue());
        result.put("toolTip", o.getToolTip());
        result.put("mandatory", o.isMandatory() ? 1 : 0);
        return result;
    }

    protected ArrayList toLineTemplateAttributeList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toLineTemplateAttribute(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected LineTemplateAttribute toLineTemplateAttribute(Cursor cursor) {
        LineTemplateAttribute result = new LineTemplateAttribute();
        // Positions 0 to 12 follow createLineTemplateAttributes: id, serverId, lineTemplateId,
        // name, type, then the flags and text fields in declaration order.
        result.setAttributeId(cursor.getInt(0));
        result.setServerId(cursor.getString(1));
        result.setLineTemplateId(cursor.getInt(2));
        result.setName(cursor.getString(3));
        result.setAttributeType(AttributeType.fromName(cursor.getString(4)));
        result.setEnabled(cursor.getInt(5) == 1);
        result.setEditMode(cursor.getInt(6) == 1);
        result.setFieldValues(cursor.getString(7));
        result.setDefaultValue(cursor.getString(8));
        result.setMinValue(cursor.getString(9));
        result.setMaxValue(cursor.getString(10));
        result.setToolTip(cursor.getString(11));
        result.setMandatory(cursor.getInt(12) == 1);
        return result;
    }


    /*
     * Table: SymbolTemplateAttributes
     */

    public static boolean createSymbolTemplateAttributes(SQLiteDatabase database) {
        boolean result = false;
        try {
            // Same layout as LineTemplateAttributes, with symbolTemplateId in place of
            // lineTemplateId at position 2.
            database.execSQL("CREATE TABLE IF NOT EXISTS SymbolTemplateAttributes" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "serverId TEXT, " +
                             "symbolTemplateId INTEGER, " +
                             "name TEXT, " +
                             "type TEXT, " +
                             "enabled INTEGER, " +
                             "editmode INTEGER, " +
                             "fieldValues TEXT, " +
                             "defaultValue TEXT, " +
                             "minValue TEXT, " +
                             "maxValue TEXT, " +
                             "toolTip TEXT, " +
                             "mandatory INTEGER" +
                             ");");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean insertSymbolTemplateAttribute(SymbolTemplateAttribute o) {
        boolean result = false;
        ContentValues values = symbolTemplateAttributeValues(o, false);
        long key = database.insert("SymbolTemplateAttributes", null, values);
        if (key > 0) {
            // The generated key is written back through setAttributeId.
            o.setAttributeId(key);
            result = true;
        }
        return result;
    }

    protected ContentValues symbolTemplateAttributeValues(SymbolTemplateAttribute o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getAttributeId());
        }
        result.put("serverId", o.getServerId());
        result.put("symbolTemplateId", o.getSymbolTemplateId());
        result.put("name", o.getName());
        // The type enum goes in by name(), so getAttributeType() must not be null;
        // toSymbolTemplateAttribute turns the text back with AttributeType.fromName.
        result.put("type", o.getAttributeType().name());
        result.put("enabled", o.isEnabled() ? 1 : 0);
        result.put("editmode", o.isEditMode() ? 1 : 0);
        result.put("fieldValues", o.getFieldValues());
        result.put("defaultValue", o.getDefaultValue());
        result.put("minValue", o.getMinValue());
        result.put("maxValue", o.getMaxValue());
        result.put("toolTip", o.getToolTip());
        result.put("mandatory", o.isMandatory() ? 1 : 0);
        return result;
    }

    protected ArrayList toSymbolTemplateAttributeList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toSymbolTemplateAttribute(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected SymbolTemplateAttribute toSymbolTemplateAttribute(Cursor cursor) {
        SymbolTemplateAttribute result = new SymbolTemplateAttribute();
        // Positions 0 to 12 match createSymbolTemplateAttributes in the same way as the line
        // template reader.
        result.setAttributeId(cursor.getInt(0));
        result.setServerId(cursor.getString(1));
        result.setSymbolTemplateId(cursor.getInt(2));
        result.setName(cursor.getString(3));
        result.setAttributeType(AttributeType.fromName(cursor.getString(4)));
        result.setEnabled(cursor.getInt(5) == 1);
        result.setEditMode(cursor.getInt(6) == 1);
        result.setFieldValues(cursor.getString(7));
        result.setDefaultValue(cursor.getString(8));
        result.setMinValue(cursor.getString(9));
        result.setMaxValue(cursor.getString(10));
        result.setToolTip(cursor.getString(11));
        result.setMandatory(cursor.getInt(12) == 1);
        return result;
    }


    /*
     * Table: Forms
     */

    public static boolean createForms(SQLiteDatabase database) {
        boolean result = false;
        try {
            // Two text columns, overallState and state, hold enum names; rejected is a 1/0 flag
            // and timestamp holds epoch milliseconds.
            database.execSQL("CREATE TABLE IF NOT EXISTS Forms" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "accountId INTEGER, " +
                             "parentId INTEGER, " +
                             "serverId TEXT, " +
                             "overallState TEXT, " +
                             "state TEXT, " +
                             "formTemplateServerId TEXT, " +
                             "label TEXT, " +
                             "timestamp INTEGER, " +
                             "rejected INTEGER" +
                             ");");
            // Four indexes follow, covering lookups by serverId, state, overallState and
            // accountId.
            database.execSQL("CREATE INDEX IF NOT EXISTS FormServerIdIndex " +
                             "ON Forms(serverId);");
            database.execSQL("CREATE INDEX IF NOT EXISTS FormStateIndex " +
                             "ON Forms(state);");
            database.execSQL("CREATE INDEX IF NOT EXISTS FormOverallStateIndex " +
                             "ON Forms(overallState);");
            database.execSQL("CREATE INDEX IF NOT EXISTS FormAccountIdIndex " +
                             "ON Forms(accountId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public ArrayList listForms() {
        // Loads every form row with no filter and no ORDER BY, so the caller gets the forms of all
        // accounts in no set order.
        Cursor cursor = database.query("Forms", null, null, null, null, null, null, null);
        ArrayList list = toFormList(cursor);
        cursor.close();
        return list;
    }

    public Form getForm(long formNumber) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(formNumber)};
        // Selects by primary key with the number bound to the ?, so the cursor holds at most one
        // row.
        Cursor cursor = database.query("Forms", null, where, whereArgs, null, null, null, null);
        ArrayList list = toFormList(cursor);
        cursor.close();
        // Returns null when no form has that number.
        return list.size() != 0 ? (Form) list.get(0) : null;
    }

    public boolean deleteForm(Form o) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(o.getFormNumber())};
        int rowCount = 0;
        // Removes only the Forms row when the number is above zero. Rows in other tables whose
        // values hold this form's number are left in place, since no foreign keys are declared.
        if (o.getFormNumber() > 0) {
            rowCount = database.delete("Forms", where, whereArgs);
        }
        return rowCount != 0;
    }

    public boolean insertForm(Form o) {
        boolean result = false;
        ContentValues values = formValues(o, false);
        long key = database.insert("Forms", null, values);
        if (key > 0) {
            // The generated key becomes the form number that getForm, updateForm and deleteForm
            // match on.
            o.setFormNumber(key);
            result = true;
        }
        return result;
    }

    public boolean updateForm(Form o) {
        // Matched on the form number; the update rewrites every column from the object, so any
        // field left unset on o overwrites what the row held.
        String where = "Id=?";
        String[] whereArgs = new String[]{Long.toString(o.getFormNumber())};
        ContentValues values = formValues(o, true);
        return database.update("Forms", values, where, whereArgs) != 0;
    }

    protected ContentValues formValues(Form o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getFormNumber());
        }
        // accountId and parentId are stored as plain integers with no constraint, so the database
        // does not check that they match existing rows.
        result.put("accountId", o.getAccountId());
        result.put("parentId", o.getParentId());
        result.put("serverId", o.getServerId());
        // Both state columns store enum names as text, so getOverallState() and getState() must
        // not be null. toForm turns both back with FormState.fromName.
        result.put("overallState", o.getOverallState().name());
        result.put("state", o.getState().name());
        result.put("formTemplateServerId", o.getFormTemplateServerId());
        result.put("label", o.getLabel());
        // Epoch milliseconds, so getTimestamp() must not be null.
        result.put("timestamp", o.getTimestamp().getTime());
        // rejected goes in as 1 or 0, and toForm reads back only 1 as true.
        result.put("rejected", o.isRejected() ? 1 : 0);
        return result;
    }

    protected ArrayList toFormList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toForm(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected Form toForm(Cursor cursor) {
        Form result = new Form();
        // Positions 0 to 9 follow createForms: id, accountId, parentId, serverId, overallState,
        // state, formTemplateServerId, label, timestamp, rejected.
        result.setFormNumber(cursor.getInt(0));
        result.setAccountId(cursor.getInt(1));
        result.setParentId(cursor.getInt(2));
        result.setServerId(cursor.getString(3));
        // Both state columns go through FormState.fromName; its result depends only on the names
        // formValues wrote.
        result.setOverallState(FormState.fromName(cursor.getString(4)));
        result.setState(FormState.fromName(cursor.getString(5)));
        result.setFormTemplateServerId(cursor.getString(6));
        result.setLabel(cursor.getString(7));
        // The stored long is turned straight back into a Date, so the value read equals the
        // getTime() value written by formValues.
        result.setTimestamp(new Date(cursor.getLong(8)));
        result.setRejected(cursor.getInt(9) == 1);
        return result;
    }


    /*
     * Table: FormAttributes
     */

    public static boolean createFormAttributes(SQLiteDatabase database) {
        boolean result = false;
        try {
            // svgOrBinary is a TEXT column, so its content arrives and leaves as a string; hide is
            // a 1/0 flag.
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                             "FormAttributes" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "serverId TEXT, " +
                             "value TEXT, " +
                             "svgOrBinary TEXT, " +
                             "formId INTEGER, " +
                             "hide INTEGER, " +
                             "fileExtension TEXT" +
                             ");");
            // Only serverId is indexed here; formId has no index.
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "FormAttributeServerIdIndex " +
                             "ON FormAttributes(serverId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean deleteFormAttribute(FormAttribute o) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(o.getAttributeNumber())};
        int rowCount = 0;
        // An attribute number of zero or less skips the delete and gives false.
        if (o.getAttributeNumber() > 0) {
            rowCount = database.delete("FormAttributes", where, whereArgs);
        }
        return rowCount != 0;
    }

    public boolean insertFormAttribute(FormAttribute o) {
        boolean result = false;
        ContentValues values = formAttributeValues(o, false);
        long key = database.insert("FormAttributes", null, values);
        if (key > 0) {
            // The generated key becomes the attribute number that updateFormAttribute and
            // deleteFormAttribute match on.
            o.setAttributeNumber(key);
            result = true;
        }
        return result;
    }

    public boolean updateFormAttribute(FormAttribute o) {
        // Matched on the attribute number, and every column is rewritten from the object.
        String where = "Id=?";
        String[] whereArgs = new String[]{Long.toString(o.getAttributeNumber())};
        ContentValues values = formAttributeValues(o, true);
        return database.update("FormAttributes", values, where, whereArgs) != 0;
    }

    protected ContentValues formAttributeValues(FormAttribute o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getAttributeNumber());
        }
        result.put("serverId", o.getServerId());
        result.put("value", o.getValue());
        // svgOrBinary goes in as the string getSvgOrBinary returns, with fileExtension stored next
        // to it in its own column.
        result.put("svgOrBinary", o.getSvgOrBinary());
        result.put("formId", o.getFormId());
        // isHidden is written to the column named hide as 1 or 0, and toFormAttribute reads column
        // 5 back through setHidden.
        result.put("hide", o.isHidden() ? 1 : 0);
        result.put("fileExtension", o.getFileExtension());
        return result;
    }

    protected ArrayList toFormAttributeList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toFormAttribute(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected FormAttribute toFormAttribute(Cursor cursor) {
        FormAttribute result = new FormAttribute();
        // Positions 0 to 6 follow createFormAttributes: id, serverId, value, svgOrBinary, formId,
        // hide, fileExtension.
        result.setAttributeNumber(cursor.getInt(0));
        result.setServerId(cursor.getString(1));
        result.setValue(cursor.getString(2));
        result.setSvgOrBinary(cursor.getString(3));
        result.setFormId(cursor.getInt(4));
        result.setHidden(cursor.getInt(5) == 1);
        result.setFileExtension(cursor.getString(6));
        return result;
    }


    /*
     * Table: Lines
     */

    public static boolean createLines(SQLiteDatabase database) {
        boolean result = false;
        try {
            // figureReferenceId is the only integer link here and gets its own index;
            // lineTemplateServerId and svgLineId are text.
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                             "Lines" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "lineTemplateServerId TEXT, " +
                             "svgLineId TEXT, " +
                             "figureReferenceId INTEGER" +
                             ");");
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "LineFigureReferenceIdIndex " +
                             "ON Lines(figureReferenceId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean deleteLine(Line o) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(o.getLineNumber())};
        int rowCount = 0;
        // A line number of zero or less skips the delete and returns false.
        if (o.getLineNumber() > 0) {
            rowCount = database.delete("Lines", where, whereArgs);
        }
        return rowCount != 0;
    }

    public boolean insertLine(Line o) {
        boolean result = false;
        ContentValues values = lineValues(o, false);
        long key = database.insert("Lines", null, values);
        if (key > 0) {
            // The generated key becomes the line number that deleteLine uses.
            o.setLineNumber(key);
            result = true;
        }
        return result;
    }

    protected ContentValues lineValues(Line o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getLineNumber());
        }
        result.put("lineTemplateServerId", o.getLineTemplateServerId());
        result.put("svgLineId", o.getSvgLineId());
        // figureReferenceId is stored as an integer and read back from column 3 with getInt.
        result.put("figureReferenceId", o.getFigureReferenceId());
        return result;
    }

    protected ArrayList toLineList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toLine(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected Line toLine(Cursor cursor) {
        Line result = new Line();
        // Positions 0 to 3 follow createLines: id, lineTemplateServerId, svgLineId,
        // figureReferenceId.
        result.setLineNumber(cursor.getInt(0));
        result.setLineTemplateServerId(cursor.getString(1));
        result.setSvgLineId(cursor.getString(2));
        result.setFigureReferenceId(cursor.getInt(3));
        return result;
    }


    /*
     * Table: Symbols
     */

    public static boolean createSymbols(SQLiteDatabase database) {
        boolean result = false;
        try {
            // Same shape as Lines, with symbolTemplateServerId and svgSymbolId, and an index on
            // figureReferenceId.
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                             "Symbols" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "symbolTemplateServerId TEXT, " +
                             "svgSymbolId TEXT, " +
                             "figureReferenceId INTEGER" +
                             ");");
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "SymbolFigureReferenceIdIndex " +
                             "ON Symbols(figureReferenceId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean deleteSymbol(Symbol o) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(o.getSymbolId())};
        int rowCount = 0;
        // A symbol id of zero or less skips the delete and returns false.
        if (o.getSymbolId() > 0) {
            rowCount = database.delete("Symbols", where, whereArgs);
        }
        return rowCount != 0;
    }

    public boolean insertSymbol(Symbol o) {
        boolean result = false;
        ContentValues values = symbolValues(o, false);
        long key = database.insert("Symbols", null, values);
        if (key > 0) {
            // The generated key goes back into the object through setSymbolId.
            o.setSymbolId(key);
            result = true;
        }
        return result;
    }

    protected ContentValues symbolValues(Symbol o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getSymbolId());
        }
        result.put("symbolTemplateServerId", o.getSymbolTemplateServerId());
        result.put("svgSymbolId", o.getSvgSymbolId());
        result.put("figureReferenceId", o.getFigureReferenceId());
        return result;
    }

    protected ArrayList toSymbolList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toSymbol(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected Symbol toSymbol(Cursor cursor) {
        Symbol result = new Symbol();
        // Positions 0 to 3 follow createSymbols: id, symbolTemplateServerId, svgSymbolId,
        // figureReferenceId.
        result.setSymbolId(cursor.getInt(0));
        result.setSymbolTemplateServerId(cursor.getString(1));
        result.setSvgSymbolId(cursor.getString(2));
        result.setFigureReferenceId(cursor.getInt(3));
        return result;
    }


    /*
     * Table: Texts
     */

    public static boolean createTexts(SQLiteDatabase database) {
        boolean result = false;
        try {
            // Same shape as Lines and Symbols, with textTemplateServerId and svgTextId; this class
            // sets up only the table and its index.
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                             "Texts" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "textTemplateServerId TEXT, " +
                             "svgTextId TEXT, " +
                             "figureReferenceId INTEGER" +
                             ");");
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "TextFigureReferenceIdIndex " +
                             "ON Texts(figureReferenceId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    /*
     * Table: LineAttributes
     */

    public static boolean createLineAttributes(SQLiteDatabase database) {
        boolean result = false;
        try {
            // Each row holds one value, linked by lineId and by the text
            // lineTemplateAttributeServerId; lineId is indexed below.
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                             "LineAttributes" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "lineTemplateAttributeServerId TEXT, " +
                             "lineId INTEGER, " +
                             "value TEXT" +
                             ");");
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "LineAttributeLineIdIndex " +
                             "ON LineAttributes(lineId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean deleteLineAttribute(LineAttribute o) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(o.getAttributeNumber())};
        int rowCount = 0;
        // An attribute number of zero or less skips the delete and returns false.
        if (o.getAttributeNumber() > 0) {
            rowCount = database.delete("LineAttributes", where, whereArgs);
        }
        return rowCount != 0;
    }

    public boolean insertLineAttribute(LineAttribute o) {
        boolean result = false;
        ContentValues values = lineAttributeValues(o, false);
        long key = database.insert("LineAttributes", null, values);
        if (key > 0) {
            // The generated key becomes the attribute number that deleteLineAttribute uses.
            o.setAttributeNumber(key);
            result = true;
        }
        return result;
    }

    protected ContentValues lineAttributeValues(LineAttribute o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getAttributeNumber());
        }
        // The three columns are filled in declaration order after id; toLineAttribute reads them
        // back at positions 1 to 3.
        result.put("lineTemplateAttributeServerId", o.getLineTemplateAttributeServerId());
        result.put("lineId", o.getLineId());
        result.put("value", o.getValue());
        return result;
    }

    protected ArrayList toLineAttributeList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toLineAttribute(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected LineAttribute toLineAttribute(Cursor cursor) {
        LineAttribute result = new LineAttribute();
        // Positions 0 to 3 follow createLineAttributes: id, lineTemplateAttributeServerId, lineId,
        // value.
        result.setAttributeNumber(cursor.getInt(0));
        result.setLineTemplateAttributeServerId(cursor.getString(1));
        result.setLineId(cursor.getInt(2));
        result.setValue(cursor.getString(3));
        return result;
    }


    /*
     * Table: SymbolAttributes
     */

    public static boolean createSymbolAttributes(SQLiteDatabase database) {
        boolean result = false;
        try {
            // The text column is named symbolTemplateServerId and filled from
            // getSymbolTemplateServerId; symbolId is the indexed integer link.
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                             "SymbolAttributes" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "symbolTemplateServerId TEXT, " +
                             "symbolId INTEGER, " +
                             "value TEXT" +
                             ");");
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "SymbolAttributeSymbolIdIndex " +
                             "ON SymbolAttributes(symbolId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean deleteSymbolAttribute(SymbolAttribute o) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(o.getAttributeId())};
        int rowCount = 0;
        // An attribute id of zero or less skips the delete and returns false.
        if (o.getAttributeId() > 0) {
            rowCount = database.delete("SymbolAttributes", where, whereArgs);
        }
        return rowCount != 0;
    }

    public boolean insertSymbolAttribute(SymbolAttribute o) {
        boolean result = false;
        ContentValues values = symbolAttributeValues(o, false);
        long key = database.insert("SymbolAttributes", null, values);
        if (key > 0) {
            // The generated key goes back into the object through setAttributeId.
            o.setAttributeId(key);
            result = true;
        }
        return result;
    }

    protected ContentValues symbolAttributeValues(SymbolAttribute o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getAttributeId());
        }
        result.put("symbolTemplateServerId", o.getSymbolTemplateServerId());
        result.put("symbolId", o.getSymbolId());
        result.put("value", o.getValue());
        return result;
    }

    protected ArrayList toSymbolAttributeList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toSymbolAttribute(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected SymbolAttribute toSymbolAttribute(Cursor cursor) {
        SymbolAttribute result = new SymbolAttribute();
        // Positions 0 to 3 follow createSymbolAttributes: id, symbolTemplateServerId, symbolId,
        // value.
        result.setAttributeId(cursor.getInt(0));
        result.setSymbolTemplateServerId(cursor.getString(1));
        result.setSymbolId(cursor.getInt(2));
        result.setValue(cursor.getString(3));
        return result;
    }


    /*
     * Table: Sketches
     */

    public static boolean createSketches(SQLiteDatabase database) {
        boolean result = false;
        try {
            // state holds an enum name as text and triangleGridEnabled a 1/0 flag; the three link
            // columns each get an index below.
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                             "Sketches" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "referenceId INTEGER, " +
                             "formServerId TEXT, " +
                             "attributeServerId TEXT, " +
                             "state TEXT, " +
                             "triangleGridEnabled INTEGER" +
                             ");");
            // Indexes on formServerId, attributeServerId and referenceId cover the three ways a
            // sketch is looked up.
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "SketchFormServerIdIndex " +
                             "ON Sketches(formServerId);");
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "SketchAttributeServerIdIndex " +
                             "ON Sketches(attributeServerId);");
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "SketchReferenceIdIndex " +
                             "ON Sketches(referenceId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean deleteSketch(Sketch o) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(o.getSketchId())};
        int rowCount = 0;
        // A sketch id of zero or less skips the delete and returns false.
        if (o.getSketchId() > 0) {
            rowCount = database.delete("Sketches", where, whereArgs);
        }
        return rowCount != 0;
    }

    public boolean insertSketch(Sketch o) {
        boolean result = false;
        ContentValues values = sketchValues(o, false);
        long key = database.insert("Sketches", null, values);
        if (key > 0) {
            // The generated key becomes the sketch id that updateSketch and deleteSketch match on.
            o.setSketchId(key);
            result = true;
        }
        return result;
    }

    public boolean updateSketch(Sketch o) {
        // Matched on the sketch id, and every column is rewritten from the object.
        String where = "Id=?";
        String[] whereArgs = new String[]{Long.toString(o.getSketchId())};
        ContentValues values = sketchValues(o, true);
        return database.update("Sketches", values, where, whereArgs) != 0;
    }

    protected ContentValues sketchValues(Sketch o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getSketchId());
        }
        result.put("referenceId", o.getReferenceId());
        result.put("formServerId", o.getFormServerId());
        result.put("attributeServerId", o.getAttributeServerId());
        // The state enum goes in by name(), so getState() must not be null; toSketch reads it back
        // through FormState.fromName, the same enum forms use.
        result.put("state", o.getState().name());
        result.put("triangleGridEnabled", o.isTriangleGridEnabled() ? 1 : 0);
        return result;
    }

    protected ArrayList toSketchList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toSketch(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected Sketch toSketch(Cursor cursor) {
        Sketch result = new Sketch();
        result.setSketchId(cursor.getInt(0));
        result.setReferenceId(cursor.getInt(1));
        result.setFormServerId(cursor.getString(2));
        result.setAttributeServerId(cursor.getString(3));
        result.setState(FormState.fromName(cursor.getString(4)));
        // Any non-zero value reads as true here, while the other readers treat only 1 as true; the
        // 0 that sketchValues writes for false still reads as false.
        result.setTriangleGridEnabled(cursor.getInt(5) != 0);
        return result;
    }


    /*
     * Table: Figures
     */

    public static boolean createFigures(SQLiteDatabase database) {
        boolean result = false;
        try {
            // Thirteen columns; angle, displacement and the two value displacements are REAL, the
            // two measurement flags are 1/0, and figureType and measurementDirection hold enum
            // names.
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                             "Figures" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "referenceId INTEGER, " +
                             "sketchId INTEGER, " +
                             "figureType TEXT, " +
                             "value TEXT, " +
                             "angle REAL, " +
                             "measurementNotRequired INTEGER, " +
                             "displacement REAL, " +
                             "measurementDirection TEXT, " +
                             "parallelValueDisplacement REAL, " +
                             "perpendicularValueDisplacement REAL, " +
                             "measurementTextNotShown INTEGER, " +
                             "figureTypeId TEXT" +
                             ");");
            // Two indexes follow, on sketchId and on referenceId.
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "FigureSketchIdIndex " +
                             "ON Figures(sketchId);");
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "FigureReferenceIdIndex " +
                             "ON Figures(referenceId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean deleteFigure(Figure o) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(o.getFigureNumber())};
        int rowCount = 0;
        // A figure number of zero or less skips the delete and returns false.
        if (o.getFigureNumber() > 0) {
            rowCount = database.delete("Figures", where, whereArgs);
        }
        return rowCount != 0;
    }

    public boolean insertFigure(Figure o) {
        boolean result = false;
        ContentValues values = figureValues(o, false);
        long key = database.insert("Figures", null, values);
        if (key > 0) {
            // The generated key becomes the figure number that updateFigure and deleteFigure match
            // on.
            o.setFigureNumber(key);
            result = true;
        }
        return result;
    }

    public boolean updateFigure(Figure o) {
        // Matched on the figure number, and every column is rewritten from the object.
        String where = "Id=?";
        String[] whereArgs = new String[]{Long.toString(o.getFigureNumber())};
        ContentValues values = figureValues(o, true);
        return database.update("Figures", values, where, whereArgs) != 0;
    }

    protected ContentValues figureValues(Figure o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getFigureNumber());
        }
        result.put("referenceId", o.getReferenceId());
        result.put("sketchId", o.getSketchId());
        // Two enums are stored by name(), so getFigureType() and getMeasurementDirection() must not be null.
        result.put("figureType", o.getFigureType().name());
        result.put("value", o.getValue());
        // angle, displacement and the two value displacements go into REAL columns, and toFigure
        // reads them with getFloat, so a stored 12.25 returns as 12.25f.
        result.put("angle", o.getAngle());
        result.put("measurementNotRequired", o.isMeasurementNotRequired() ? 1 : 0);
        result.put("displacement", o.getDisplacement());
        result.put("measurementDirection", o.getMeasurementDirection().name());
        result.put("parallelValueDisplacement", o.getParallelValueDisplacement());
        result.put("perpendicularValueDisplacement", o.getPerpendicularValueDisplacement());
        result.put("measurementTextNotShown", o.isMeasurementTextNotShown() ? 1 : 0);
        // figureTypeId is a text column separate from figureType; it is stored and read back as a
        // plain string at column 12.
        result.put("figureTypeId", o.getFigureTypeId());
        return result;
    }

    protected ArrayList toFigureList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toFigure(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected Figure toFigure(Cursor cursor) {
        Figure result = new Figure();
        // Positions 0 to 12 follow createFigures, from id through figureTypeId.
        result.setFigureNumber(cursor.getInt(0));
        result.setReferenceId(cursor.getInt(1));
        result.setSketchId(cursor.getInt(2));
        result.setFigureType(FigureType.fromName(cursor.getString(3)));
        result.setValue(cursor.getString(4));
        result.setAngle(cursor.getFloat(5));
        result.setMeasurementNotRequired(cursor.getInt(6) == 1);
        result.setDisplacement(cursor.getFloat(7));
        // The direction text goes back through MeasurementDirection.fromName; its result depends
        // only on the name figureValues wrote.
        result.setMeasurementDirection(MeasurementDirection.fromName(cursor.getString(8)));
        result.setParallelValueDisplacement(cursor.getFloat(9));
        result.setPerpendicularValueDisplacement(cursor.getFloat(10));
        result.setMeasurementTextNotShown(cursor.getInt(11) == 1);
        result.setFigureTypeId(cursor.getString(12));
        return result;
    }


    /*
     * Table: Points
     */

    public static boolean createPoints(SQLiteDatabase database) {
        boolean result = false;
        try {
            // Each point row carries figureId, ordinalNr, x and y; x and y are REAL, so fractional
            // coordinates are kept.
            database.execSQL("CREATE TABLE IF NOT EXISTS " +
                             "Points" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "figureId INTEGER, " +
                             "ordinalNr INTEGER, " +
                             "x REAL, " +
                             "y REAL" +
                             ");");
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "PointFigureIdIndex " +
                             "ON Points(figureId);");
            // ordinalNr gets its own index, separate from the one on figureId.
            database.execSQL("CREATE INDEX IF NOT EXISTS " +
                             "PointOrdinalNrIndex " +
                             "ON Points(ordinalNr);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean deletePoint(Point o) {
        String where = "id=?";
        // Removes one point by its own row id.
        String[] whereArgs = new String[]{Long.toString(o.getPointId())};
        int rowCount = 0;
        // A point id of zero or less skips the delete and returns false.
        if (o.getPointId() > 0) {
            rowCount = database.delete("Points", where, whereArgs);
        }
        return rowCount != 0;
    }

    public boolean insertPoint(Point o) {
        boolean result = false;
        ContentValues values = pointValues(o, false);
        long key = database.insert("Points", null, values);
        if (key > 0) {
            // The generated key goes back into the object through setPointId.
            o.setPointId(key);
            result = true;
        }
        return result;
    }

    protected ContentValues pointValues(Point o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getPointId());
        }
        result.put("figureId", o.getFigureId());
        // ordinalNr is stored as given; nothing here keeps it unique per figure or in sequence.
        result.put("ordinalNr", o.getOrdinalNr());
        // x and y go into REAL columns and come back through getFloat, so for example 3.5 returns
        // as 3.5f.
        result.put("x", o.getX());
        result.put("y", o.getY());
        return result;
    }

    protected ArrayList toPointList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toPoint(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected Point toPoint(Cursor cursor) {
        Point result = new Point();
        // Positions 0 to 4 follow createPoints: id, figureId, ordinalNr, x, y.
        result.setPointId(cursor.getInt(0));
        result.setFigureId(cursor.getInt(1));
        result.setOrdinalNr(cursor.getInt(2));
        result.setX(cursor.getFloat(3));
        result.setY(cursor.getFloat(4));
        return result;
    }


    /*
     * Table: Klics
     */

    public static boolean createKlics(SQLiteDatabase database) {
        boolean result = false;
        try {
            // lastUsed holds epoch milliseconds and available a 1/0 flag; klicId is text with its
            // own index, built next.
            database.execSQL("CREATE TABLE IF NOT EXISTS Klics" +
                             " (" +
                             "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "klicId TEXT, " +
                             "sequenceNr INTEGER, " +
                             "available INTEGER, " +
                             "lastUsed INTEGER, " +
                             "zipFilename TEXT" +
                             ");");
            database.execSQL("CREATE INDEX IF NOT EXISTS KlicKlicIdIndex " +
                             "ON Klics(klicId);");
            result = true;
        }
        catch (android.database.SQLException e1) {
            result = false;
        }
        return result;
    }

    public boolean deleteKlic(Klic o) {
        String where = "id=?";
        String[] whereArgs = new String[]{Long.toString(o.getKlicNumber())};
        int rowCount = 0;
        // A klic number of zero or less skips the delete and returns false.
        if (o.getKlicNumber() > 0) {
            rowCount = database.delete("Klics", where, whereArgs);
        }
        return rowCount != 0;
    }

    public boolean insertKlic(Klic o) {
        boolean result = false;
        ContentValues values = klicValues(o, false);
        long key = database.insert("Klics", null, values);
        if (key > 0) {
            // The generated key becomes the klic number that updateKlic and deleteKlic match on.
            o.setKlicNumber(key);
            result = true;
        }
        return result;
    }

    public boolean updateKlic(Klic o) {
        // Matched on the klic number, and every column is rewritten from the object.
        String where = "Id=?";
        String[] whereArgs = new String[]{Long.toString(o.getKlicNumber())};
        ContentValues values = klicValues(o, true);
        return database.update("Klics", values, where, whereArgs) != 0;
    }

    protected ContentValues klicValues(Klic o, boolean withID) {
        ContentValues result = new ContentValues();
        if (withID) {
            result.put("id", o.getKlicNumber());
        }
        result.put("klicId", o.getKlicId());
        result.put("sequenceNr", o.getSequenceNr());
        // available goes in as 1 or 0, and toKlic reads back only 1 as true.
        result.put("available", o.isAvailable() ? 1 : 0);
        // Epoch milliseconds, so getLastUsed() must not be null. toKlic rebuilds the Date from
        // the same long value.
        result.put("lastUsed", o.getLastUsed().getTime());
        result.put("zipFilename", o.getZipFilename());
        return result;
    }

    protected ArrayList toKlicList(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            do {
                list.add(toKlic(cursor));
            } while (cursor.moveToNext());
        }
        return list;
    }

    protected Klic toKlic(Cursor cursor) {
        Klic result = new Klic();
        // Positions 0 to 5 follow createKlics: id, klicId, sequenceNr, available, lastUsed,
        // zipFilename.
        result.setKlicNumber(cursor.getInt(0));
        result.setKlicId(cursor.getString(1));
        result.setSequenceNr(cursor.getInt(2));
        result.setAvailable(cursor.getInt(3) == 1);
        result.setLastUsed(new Date(cursor.getLong(4)));
        result.setZipFilename(cursor.getString(5));
        return result;
    }
}
