/*
 * Builds the SQLite schema for a fresh install and migrates older databases in place. onCreate
 * hands each table to a static FormsDatabase creator in a fixed order. onUpgrade applies
 * cumulative column additions chosen by the stored schema version.
 */
package nl.nornemex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, databaseName, factory, version);
	}

	@Override
	public void onCreate( SQLiteDatabase database ) {
		
		// SQLiteOpenHelper runs onCreate only when the database does not exist yet, so existing
		// installs receive schema changes solely through the steps in onUpgrade.
		FormsDatabase.createUsers( database );
		
		FormsDatabase.createAccounts( database );

		FormsDatabase.createFormTemplates( database );
		FormsDatabase.createFormTemplateAttributes( database );

		FormsDatabase.createLists( database );

		FormsDatabase.createDrawingTemplates(database);
		FormsDatabase.createLineTemplates( database );
		FormsDatabase.createSymbolTemplates( database );
		FormsDatabase.createTextTemplates( database );
		FormsDatabase.createLineTemplateAttributes( database );
		FormsDatabase.createSymbolTemplateAttributes( database );

		FormsDatabase.createForms( database );
		FormsDatabase.createFormAttributes( database );

		FormsDatabase.createLines(database);
		FormsDatabase.createSymbols(database);
		FormsDatabase.createTexts(database);					
		FormsDatabase.createLineAttributes(database);
		FormsDatabase.createSymbolAttributes(database);
		FormsDatabase.createSketches( database );
		FormsDatabase.createFigures( database );
		FormsDatabase.createPoints( database );
	
		FormsDatabase.createKlics( database );
	}

	@Override
	public void onUpgrade( SQLiteDatabase database, int oldVersion, int newVersion ) {
		
		// These are independent ifs, not else-ifs, so every step from the old version onward runs
		// in sequence. For example, upgrading from version 3 runs the steps for 3, 4 and 5, and
		// upgrading from version 1 runs all five.
		if ( oldVersion <= 1 ) {					
			// Rows that already exist get NULL in a newly added column, so each ALTER is followed
			// by an UPDATE that gives them a starting value; here rejected becomes 0.
			database.execSQL( "ALTER TABLE Forms ADD COLUMN rejected INTEGER;" );
			database.execSQL( "UPDATE Forms SET rejected = 0 WHERE rejected IS NULL;" );										
		}
		
		if ( oldVersion <= 2 ) {					
			database.execSQL( "ALTER TABLE Figures ADD COLUMN figureTypeId TEXT;" );
			database.execSQL( "UPDATE Figures SET figureTypeId = \"Undefined\";" );										
		}
		
		if ( oldVersion <= 3 ) {					
			
			database.execSQL( "ALTER TABLE Sketches ADD COLUMN triangleGridEnabled INTEGER;" );
			database.execSQL( "UPDATE Sketches SET triangleGridEnabled = \"0\";" );									
			// Besides seeding the new grid flag, this rewrites one legacy attributeServerId value
			// to "measurement_sketch" so older sketches carry the current identifier.
			database.execSQL( "UPDATE Sketches SET attributeServerId = \"measurement_sketch\" where attributeServerId = \"#@#$MeasurementSketch\";" );
		}
		
		if ( oldVersion <= 4 ) {					
			
			database.execSQL( "ALTER TABLE Accounts ADD COLUMN localDeleteAllowed TEXT;" );
			database.execSQL( "UPDATE Accounts SET localDeleteAllowed = \"false\";" );									
		}
		
		if ( oldVersion <= 5 ) {

			database.execSQL( "ALTER TABLE Accounts ADD COLUMN joulzKB TEXT;" );
			database.execSQL( "UPDATE Accounts SET joulzKB = \"false\";" );
		}		
	}
}
