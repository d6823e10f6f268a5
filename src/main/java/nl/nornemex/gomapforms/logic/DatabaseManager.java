/*
 * Lazily creates one shared holder that opens the application's FormDao on the first getInstance
 * call. Later calls reuse that holder.
 */
package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.FormDao;
import nl.nornemex.gomapforms.common.BaseApplication;

public class DatabaseManager
{
    private static DatabaseManager instance;

    private BaseApplication application;
    private FormDao database;

    private DatabaseManager()
    {
        application = BaseApplication.getInstance();
        database = FormDao.getInstance(application);
        // The database is opened once here, and getDatabase returns it without reopening it.
        database.open();
    }

    public static DatabaseManager getInstance()
    {
        if(instance == null)
            instance = new DatabaseManager();

        return instance;
    }

    public FormDao getDatabase()
    {
        return database;
    }
}
