/*
 * Keeps a recipe app's local SQLite store. It creates ten tables: categories, category-to-recipe
 * links, cuisines, shopping lists and items, cookbooks, and four recipe tables. It wraps them in
 * insert, query, update and delete methods. Most calls filter on an email column, so rows for
 * different email values sit side by side in one file. Every table except category and cuisine has
 * a created_type column holding a one-letter sync state ('a', 'c', 'e', 'd' or 's'); the
 * getCreated, getEdited and getDeleted style queries select rows by that letter, and several
 * update methods set it along with a server id. Query methods hand back open cursors that the
 * caller must close, while many insert methods close the helper's shared connection after writing.
 */
package com.raltaria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Raltaria.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file: onCreate runs
	 * only when no file exists yet, and a file holding a lower version is passed to onUpgrade
	 * instead.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Kept so that checkDataBase can resolve the database file path and so that onCreate can reach
	 * the app context.
	 */
	Context context;

	// category data table
	private static final String TABLE_CATAGORY_DATA = "category_data";

	// category table
	private static final String TABLE_CATAGORY = "category";

	// cuisine table
	private static final String TABLE_CUISINE = "cuisine";

	// shopping list table
	private static final String TABLE_SHOPING_LIST = "shoping_list";
	// shopping item table
	private static final String TABLE_SHOPING_ITEM = "shoping_item";

	// cookbook TABLE
	private static final String TABLE_COOKBOOK = "cookbook";

	// recipe1 TABLE
	private static final String TABLE_RECIPE_1 = "recipe1";

	// recipe2 TABLE
	private static final String TABLE_RECIPE_2 = "recipe2";

	// recipe3 TABLE
	private static final String TABLE_RECIPE_3 = "recipe3";
	
	// recipe4 TABLE
		private static final String TABLE_RECIPE_4 = "recipe4";

	/**
	 * cat_id is NOT NULL UNIQUE across the whole table, not per email, so two accounts cannot
	 * store the same cat_id; a second insert with an existing cat_id makes SQLiteDatabase.insert
	 * return -1.
	 */
	private static final String DICTIONARY_TABLE_CATEGORY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CATAGORY
			+ " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " cat_id   INTEGER NOT NULL UNIQUE,"
			+ " email TEXT," 
			+ " cat_name TEXT,"
			+ " modify_date TEXT,"
			+ " system INTEGER," + " recipe TEXT" + ");";

	/**
	 * Link table with no unique constraint, so the same cat_id/recipe_local_id pair can be stored
	 * twice; getsearchRecipeWithRecCookbookIdCat matches recipe_local_id against recipe1._id.
	 */
	private static final String DICTIONARY_TABLE_CATEGORY_DATA = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CATAGORY_DATA
			+ " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " cat_id INTEGER,"
			+ " recipe_local_id INTEGER,"
			+ " email TEXT,"
			+ " recipe_name TEXT,"
			+ " created_type TEXT," + " cat_name TEXT" + ");";

	/**
	 * Mirrors the category table, with cuisine_id NOT NULL UNIQUE across all emails.
	 */
	private static final String DICTIONARY_TABLE_CUISINE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CUISINE
			+ " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " cuisine_id INTEGER NOT NULL UNIQUE,"
			+ " email TEXT,"
			+ " cuisine_name TEXT,"
			+ " modify_date TEXT,"
			+ " system INTEGER," + " recipe TEXT" + ");";

	/**
	 * shoping_id is nullable but UNIQUE. SQLite lets any number of NULLs share a UNIQUE column, so
	 * lists inserted by insertCreateShopingListTable without an id can coexist, while two lists
	 * with the same non-null id cannot.
	 */
	private static final String DICTIONARY_TABLE_SHOPING_LIST = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SHOPING_LIST
			+ " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " shoping_id INTEGER  NULL UNIQUE,"
			+ " email TEXT,"
			+ " shoping_name TEXT,"
			+ " created_date TEXT,"
			+ " status BOOL,"
			+ " created_type TEXT," + " modify_date TEXT" + ");";

	/**
	 * local_id groups items under one list (getAllShopingItemData and the delete methods filter on
	 * it), and server_id follows the same nullable-but-UNIQUE rule as shoping_id.
	 */
	private static final String DICTIONARY_TABLE_SHOPING_ITEM = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SHOPING_ITEM
			+ " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " local_id INTEGER,"
			+ " server_id INTEGER NULL UNIQUE,"
			+ " email TEXT,"
			+ " item TEXT,"
			+ " amount TEXT,"
			+ " unit TEXT,"
			+ " recipe TEXT,"
			+ " coupon TEXT,"
			+ " store TEXT,"
			+ " cost TEXT,"
			+ " status BOOL,"
			+ " created_type TEXT" + ");";

	/**
	 * server_id is nullable and UNIQUE; a row created locally has NULL there until
	 * updateCookbookId stores one.
	 */
	private static final String DICTIONARY_TABLE_COOKBOOK = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_COOKBOOK
			+ " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " server_id INTEGER NULL UNIQUE,"
			+ " title TEXT,"
			+ " description TEXT,"
			+ " image_base TEXT,"
			+ " create_date TEXT,"
			+ " modify_date TEXT,"
			+ " permission INTEGER,"
			+ " email TEXT,"
			+ " type INTEGER,"
			+ " created_type TEXT" + ");";

	/**
	 * _id here serves as the local recipe id used by the _id-based lookups and edits below;
	 * server_id is nullable and UNIQUE like the cookbook table's.
	 */
	private static final String DICTIONARY_TABLE_RECIPE1 = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_RECIPE_1
			+ " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " server_id INTEGER NULL UNIQUE,"
			+ " email TEXT,"
			+ " title TEXT,"
			+ " description TEXT,"
			+ " serving TEXT,"
			+ " yield TEXT,"
			+ " yield_unit TEXT,"
			+ " cookbook_name TEXT,"
			+ " cookbook_id INTEGER,"
			+ " cuisine_name TEXT,"
			+ " cuisine_id INTEGER,"
			+ " create_date TEXT,"
			+ " modify_date TEXT,"
			+ " image_base TEXT," + " created_type TEXT" + ");";

	/**
	 * Holds one row per ingredient line. server_id has no UNIQUE constraint here, and line_number
	 * is TEXT, so the queries order rows by _id (insertion order) rather than by line number.
	 */
	private static final String DICTIONARY_TABLE_RECIPE2 = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_RECIPE_2
			+ " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " local_id INTEGER,"
			+ " server_id INTEGER NUll,"
			+ " email TEXT,"
			+ " ingredient TEXT,"
			+ " preparation TEXT,"
			+ " amount TEXT,"
			+ " unit TEXT,"
			+ " line_number TEXT,"
			+ " code TEXT," + " created_type TEXT" + ");";

	/**
	 * Holds one row per instruction line, keyed to a recipe by local_id, with the same non-unique
	 * server_id as recipe2.
	 */
	private static final String DICTIONARY_TABLE_RECIPE3 = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_RECIPE_3
			+ " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " local_id INTEGER,"
			+ " server_id INTEGER NUll,"
			+ " email TEXT,"
			+ " instruction TEXT,"
			+ " line_number TEXT,"
			+ " created_type TEXT" + ");";
	/**
	 * Holds the extra per-recipe details (notes, times, source, author), again keyed by local_id
	 * with a non-unique server_id.
	 */
	private static final String DICTIONARY_TABLE_RECIPE4 = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_RECIPE_4
			+ " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " local_id INTEGER,"
			+ " server_id INTEGER NUll,"
			+ " email TEXT,"
			+ " note TEXT,"
			+ " serving_idea TEXT,"
			+ " pre_time TEXT,"
			+ " cook_time TEXT,"
			+ " total_time TEXT,"
			+ " source TEXT,"
			+ " copyright TEXT,"
			+ " author TEXT,"
			+ " created_type TEXT" + ");";
	
	
	/**
	 * The constructor does not touch the file; SQLiteOpenHelper opens it, or creates it through
	 * onCreate, on the first getReadableDatabase or getWritableDatabase call.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		this.context = context;

	}

	/**
	 * Runs once, when the database file is first created. Every statement uses CREATE TABLE IF NOT
	 * EXISTS, and no table references another, so the order of the execSQL calls does not matter.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		context.getSharedPreferences("Cabit_Driver", Context.MODE_PRIVATE);

		db.execSQL(DICTIONARY_TABLE_CATEGORY);
		db.execSQL(DICTIONARY_TABLE_CUISINE);
		db.execSQL(DICTIONARY_TABLE_SHOPING_LIST);
		db.execSQL(DICTIONARY_TABLE_SHOPING_ITEM);
		db.execSQL(DICTIONARY_TABLE_COOKBOOK);
		db.execSQL(DICTIONARY_TABLE_RECIPE1);
		db.execSQL(DICTIONARY_TABLE_RECIPE2);
		db.execSQL(DICTIONARY_TABLE_RECIPE3);
		db.execSQL(DICTIONARY_TABLE_RECIPE4);
		db.execSQL(DICTIONARY_TABLE_CATEGORY_DATA);

	}

	/**
	 * SQLiteOpenHelper calls this when the stored version is below DATABASE_VERSION; the body
	 * leaves the existing tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Stores one category-to-recipe link. SQLiteDatabase.insert returns the new row id or -1 on
	 * error, and AUTOINCREMENT ids start at 1, so "> 0" separates success from failure.
	 */
	public boolean insertInRecipe5CategoryData(int catid, int recipe_local_id,
			String email, String cat_name, String recipe_name,
			String create_type) {

		ContentValues values = new ContentValues();
		values.put("cat_id", catid);
		values.put("recipe_local_id", recipe_local_id);
		values.put("email", email);
		values.put("cat_name", cat_name);
		values.put("created_type", create_type);
		values.put("recipe_name", recipe_name);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_CATAGORY_DATA, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		// Closes the helper's cached connection; the next getReadableDatabase or
		// getWritableDatabase call opens a new one.
		db.close();
		return createSuccessful;
	}



	/**
	 * The returned cursor is left open, and the caller must close it. localid is concatenated into
	 * the SQL as an int, while email is bound as a parameter. Ordering by _id returns rows in
	 * insertion order.
	 */
	public Cursor getCreatedRecipe5CategoryData(String email, int localid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "cat_id", "recipe_local_id",
				"cat_name", "recipe_name" };
		Cursor c = db.query(TABLE_CATAGORY_DATA, columns, "email=?"
				+ " AND recipe_local_id=" + localid + " AND created_type='a'",
				new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Returns the 'e' links of every recipe for this email; there is no recipe filter, unlike the
	 * 'a' query above.
	 */
	public Cursor getEditedRecipe5CategoryData(String email) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "cat_id", "recipe_local_id",
				"cat_name", "recipe_name" };
		Cursor c = db.query(TABLE_CATAGORY_DATA, columns, "email=?"
				+ " AND created_type='e'", new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Returns every link of one recipe whatever its created_type, and includes that column so the
	 * caller can tell the states apart row by row.
	 */
	public Cursor getRecipe5CategoryDataFromLocalid(String email, int localid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "cat_id", "recipe_local_id",
				"cat_name", "recipe_name", "created_type" };
		Cursor c = db.query(TABLE_CATAGORY_DATA, columns, "email=?"
				+ " AND recipe_local_id=" + localid, new String[] { String.valueOf(email) }, null, null,
				"_id asc");
		return c;
	}

	/**
	 * Sets created_type on all category links of the recipe at once. It returns true when at least
	 * one row changed and false when the recipe has no links; the connection is left open.
	 */
	public boolean updateRecipe5Status(String email, int rec_id, String type) {
		ContentValues values = new ContentValues();
		values.put("created_type", type);
		

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_CATAGORY_DATA, values, "email=?"
				+ " AND recipe_local_id=" + rec_id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		return createSuccessful;
	}

	/**
	 * Adds one details row for a recipe; nothing stops a second row with the same local_id, and
	 * the update and delete methods below then act on every such row.
	 */
	public boolean insertInRecipe4Table(int local_id, String email,
			String note, String serving_idea, String pretime, String cooktime,
			String totaltime, String source, String copyright, String author,
			String createType) {

		ContentValues values = new ContentValues();
		values.put("local_id", local_id);
		values.put("email", email);
		values.put("note", note);
		values.put("serving_idea", serving_idea);
		values.put("pre_time", pretime);
		values.put("cook_time", cooktime);
		values.put("total_time", totaltime);
		values.put("source", source);
		values.put("copyright", copyright);
		values.put("author", author);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_RECIPE_4, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;
	}


	/**
	 * Returns only the 'a' details rows of one recipe, oldest first.
	 */
	public Cursor getCreatedRecipe4(String email, int localid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "local_id", "note",
				"serving_idea", "pre_time", "cook_time", "total_time",
				"source", "copyright", "author" };
		Cursor c = db.query(TABLE_RECIPE_4, columns, "email=?"
				+ " AND local_id=" + localid + " AND created_type='a'", new String[] { String.valueOf(email) },
				null, null, "_id asc");

		return c;
	}

	/**
	 * Returns the 'e' details rows of all recipes for this email, with local_id included so the
	 * caller can tell which recipe each row belongs to.
	 */
	public Cursor getEditedRecipe4(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "local_id", "note",
				"serving_idea", "pre_time", "cook_time", "total_time",
				"source", "copyright", "author" };
		Cursor c = db.query(TABLE_RECIPE_4, columns, "email=?"
				+ " AND created_type='e'", new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Fetches just _id and created_type, enough to check the sync state of a recipe's details
	 * without reading the text columns.
	 */
	public Cursor getRecipe4CreateTypeWithLocalId(String email, int recipeid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "created_type" };
		Cursor c = db.query(TABLE_RECIPE_4, columns, "email=?"
				+ " AND local_id=" + recipeid, new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Same columns as getCreatedRecipe4, but without the created_type filter, so rows in any
	 * state, including 'd', come back.
	 */
	public Cursor getAllRecipe4Data(String email, int recipeid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "local_id", "note",
				"serving_idea", "pre_time", "cook_time", "total_time",
				"source", "copyright", "author" };
		Cursor c = db.query(TABLE_RECIPE_4, columns, "email=?"
				+ " AND local_id=" + recipeid, new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Rewrites every column of the rows matching email and local_id, including local_id and email
	 * themselves with the values already matched. If no row exists it returns false and inserts
	 * nothing, so callers needing an upsert must insert on false.
	 */
	public boolean updateRecipe4AlldataWithLocalid(int local_id, String email,
			String note, String serving_idea, String pretime, String cooktime,
			String totaltime, String source, String copyright,
			String author, String createType) {

		ContentValues values = new ContentValues();
		values.put("local_id", local_id);
		values.put("email", email);
		values.put("note", note);
		values.put("serving_idea", serving_idea);
		values.put("pre_time", pretime);
		values.put("cook_time", cooktime);
		values.put("total_time", totaltime);
		values.put("source", source);
		values.put("copyright", copyright);
		values.put("author", author);
		values.put("created_type", createType);

		boolean createSuccessful;

		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_RECIPE_4, values, "email=?"
				+ " AND local_id=" + local_id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Stores server_id on every details row of the recipe and sets created_type to the fixed value
	 * 's'.
	 */
	public boolean updateRecipe4ServerIdWithLocalid(String email, int id,
			String type, int server_id) {
		ContentValues values = new ContentValues();
		values.put("created_type", "s");
		values.put("server_id", server_id);
		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_RECIPE_4, values, "email=?"
				+ " AND local_id=" + id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Changes only created_type on every details row of the recipe; returns true when one or more
	 * rows changed.
	 */
	public boolean updateRecipe4Status(String email, int id, String type) {
		ContentValues values = new ContentValues();
		values.put("created_type", type);	
		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_RECIPE_4, values, "email=?"
				+ " AND local_id=" + id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Removes the details rows of one recipe outright rather than marking them 'd'; returns false
	 * when none matched.
	 */
	public boolean deleteRecipe4MoreInfo(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_RECIPE_4, "email=? AND local_id="
				+ id, new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;

		return deleteSuccessful;
	}

	/**
	 * Removes every category link of one recipe (matched on recipe_local_id), leaving the category
	 * table itself untouched.
	 */
	public boolean deleteCategoryData(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_CATAGORY_DATA, "email=?"
				+ " AND recipe_local_id=" + id, new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;

		return deleteSuccessful;
	}

	/**
	 * Adds one instruction line; server_id is left NULL. Several rows share a local_id, one per
	 * line_number.
	 */
	public boolean insertInRecipe3Table(int local_id, String email,
			String instruction, String line_no, String createType) {

		ContentValues values = new ContentValues();

		values.put("local_id", local_id);
		values.put("email", email);
		values.put("instruction", instruction);
		values.put("line_number", line_no);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_RECIPE_3, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;
	}

	/**
	 * Same as insertInRecipe3Table but also records the server id, for lines that already exist on
	 * the server.
	 */
	public boolean insertInRecipe3TableWithServerId(int serverid,
			int local_id, String email, String instruction, String line_no,
			String createType) {

		ContentValues values = new ContentValues();

		values.put("server_id", serverid);
		values.put("local_id", local_id);
		values.put("email", email);
		values.put("instruction", instruction);
		values.put("line_number", line_no);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_RECIPE_3, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;
	}

	/**
	 * Returns the 'a' instruction lines of one recipe in insertion order.
	 */
	public Cursor getCreatedRecipe3(String email, int localid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "local_id", "instruction",
				"line_number" };
		Cursor c = db.query(TABLE_RECIPE_3, columns, "email=?"
				+ " AND local_id=" + localid + " AND created_type='a'", new String[] { String.valueOf(email) },
				null, null, "_id asc");

		return c;
	}

	/**
	 * Returns the 'e' instruction lines across all recipes for this email.
	 */
	public Cursor getEditedRecipe3Instruction(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "local_id", "instruction",
				"line_number" };
		Cursor c = db.query(TABLE_RECIPE_3, columns, "email=?"
				+ " AND created_type='e'", new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Returns all instruction lines of one recipe regardless of state, with created_type included.
	 */
	public Cursor getInstructionRecipe3FromLocalid(String email, int localid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "local_id", "instruction",
				"line_number", "created_type" };
		Cursor c = db.query(TABLE_RECIPE_3, columns, "email=?"
				+ " AND local_id=" + localid, new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Sets created_type to the fixed value 's' and stores server_id on every instruction line of
	 * the recipe in one update, so all lines of a recipe end up with the same server_id.
	 */
	public boolean updateRecipe3StatusWithLocalid(String email, int id,
			String type, int server_id) {
		ContentValues values = new ContentValues();

		boolean createSuccessful = false;
		values.put("created_type", "s");
		values.put("server_id", server_id);

		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_RECIPE_3, values, "email=?"
				+ " AND local_id=" + id, new String[] { String.valueOf(email) });
		return createSuccessful;
	}

	/**
	 * Deletes every instruction line of one recipe; returns true when one or more lines were
	 * removed.
	 */
	public boolean deleteRecipe3Instruction(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_RECIPE_3, "email=? AND local_id="
				+ id, new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;

		return deleteSuccessful;
	}

	/**
	 * Adds one ingredient line without a server id; amount and unit are stored as TEXT exactly as
	 * given.
	 */
	public boolean insertInRecipe2Table(int local_id, String email,
			String ingredient, String preparation, String amount,
			String unit, String line_no, String code, String createType) {
		ContentValues values = new ContentValues();

		values.put("local_id", local_id);
		values.put("email", email);
		values.put("ingredient", ingredient);
		values.put("preparation", preparation);
		values.put("amount", amount);
		values.put("unit", unit);
		values.put("line_number", line_no);
		values.put("code", code);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_RECIPE_2, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;
	}

	/**
	 * Same as insertInRecipe2Table plus the server id; server_id is not UNIQUE in recipe2, so
	 * repeated ids are accepted.
	 */
	public boolean insertInRecipe2TableWithServerId(int server_id,
			int local_id, String email, String ingredient,
			String preparation, String amount, String unit, String line_no,
			String code, String createType) {
		ContentValues values = new ContentValues();
		values.put("server_id", server_id);
		values.put("local_id", local_id);
		values.put("email", email);
		values.put("ingredient", ingredient);
		values.put("preparation", preparation);
		values.put("amount", amount);
		values.put("unit", unit);
		values.put("line_number", line_no);
		values.put("code", code);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_RECIPE_2, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;
	}

	

	/**
	 * Returns the 'a' ingredient lines of one recipe, oldest first.
	 */
	public Cursor getCreatedRecipe2(String email, int localid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "local_id", "ingredient",
				"preparation", "amount", "unit", "line_number", "code" };
		Cursor c = db.query(TABLE_RECIPE_2, columns, "email=?"
				+ " AND local_id=" + localid + " AND created_type='a'", new String[] { String.valueOf(email) },
				null, null, "_id asc");

		return c;
	}

	/**
	 * Returns the 'e' ingredient lines for every recipe of this email.
	 */
	public Cursor getEditedIngredientRecipe2(String email) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "local_id", "ingredient",
				"preparation", "amount", "unit", "line_number", "code" };
		Cursor c = db.query(TABLE_RECIPE_2, columns, "email=?"
				+ " AND created_type='e'", new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Returns all ingredient lines of one recipe with their created_type, in insertion order.
	 */
	public Cursor getIngredientDataFromlocalId(String email, int localid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "local_id", "ingredient",
				"preparation", "amount", "unit", "line_number", "code",
				"created_type" };
		Cursor c = db.query(TABLE_RECIPE_2, columns, "email=?"
				+ " AND local_id=" + localid, new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	


	/**
	 * Unlike the recipe3 and recipe4 counterparts, this writes the caller's type into created_type
	 * along with server_id, on every ingredient line of the recipe.
	 */
	public boolean updateRecipe2StatusWithLocalid(String email, int id,
			String type, int server_id) {
		ContentValues values = new ContentValues();
		values.put("created_type", type);
		values.put("server_id", server_id);
		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_RECIPE_2, values, "email=?"
				+ " AND local_id=" + id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
	
		return createSuccessful;
	}

	/**
	 * Deletes all ingredient lines of one recipe.
	 */
	public boolean deleteRecipe2Ingredient(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_RECIPE_2, "email=? AND local_id="
				+ id, new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;

		return deleteSuccessful;
	}

	/**
	 * Inserts a recipe without server_id, which stays NULL; because NULLs do not clash under
	 * UNIQUE, any number of such local recipes can exist.
	 */
	public boolean insertInRecipe1Table(String title, String description,
			String serving, String yield, String yield_unit,
			String cookbook_name, int cookbook_id, String cuisine_name, int cuisine_id,
			String imgbase64, String create_date, String modify_date,
			String email, String createType) {

		ContentValues values = new ContentValues();

		values.put("title", title);
		values.put("description", description);
		values.put("serving", serving);
		values.put("yield", yield);
		values.put("yield_unit", yield_unit);
		values.put("cookbook_name", cookbook_name);
		values.put("cookbook_id", cookbook_id);
		values.put("cuisine_name", cuisine_name);
		values.put("cuisine_id", cuisine_id);
		values.put("email", email);
		values.put("create_date", create_date);
		values.put("modify_date", modify_date);
		values.put("image_base", imgbase64);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_RECIPE_1, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;

	}

	/**
	 * Inserts a recipe that already has a server id. If another row holds the same server_id, the
	 * UNIQUE constraint fails, insert returns -1 and this returns false.
	 */
	public boolean insertInRecipe1TableWithServerid(int server_id,
			String title, String description, String serving, String yield,
			String yield_unit, String cookbook_name, int cookbook_id,
			String cuisine_name, int cuisine_id, String imgbase64,
			String create_date, String modify_date, String email,
			String createType) {

		ContentValues values = new ContentValues();
		values.put("server_id", server_id);
		values.put("title", title);
		values.put("description", description);
		values.put("serving", serving);
		values.put("yield", yield);
		values.put("yield_unit", yield_unit);
		values.put("cookbook_name", cookbook_name);
		values.put("cookbook_id", cookbook_id);
		values.put("cuisine_name", cuisine_name);
		values.put("cuisine_id", cuisine_id);
		values.put("email", email);
		values.put("create_date", create_date);
		values.put("modify_date", modify_date);
		values.put("image_base", imgbase64);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_RECIPE_1, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;

	}

	/**
	 * Updates the recipe whose _id is localid. create_date and server_id are left untouched, and
	 * email is rewritten with the value already matched.
	 */
	public boolean editRecipe1(int localid, String title, String description,
			String serving, String yield, String yield_unit, String cookbook_name,
			int cookbook_id, String cuisine_name, int cuisine_id, String imgbase64,
			String modify_date, String email, String createType) {

		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("description", description);
		values.put("serving", serving);
		values.put("yield", yield);
		values.put("yield_unit", yield_unit);
		values.put("cookbook_name", cookbook_name);
		values.put("cookbook_id", cookbook_id);
		values.put("cuisine_name", cuisine_name);
		values.put("cuisine_id", cuisine_id);
		values.put("email", email);
		values.put("modify_date", modify_date);
		values.put("image_base", imgbase64);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_RECIPE_1, values, "email=? AND _id="
				+ localid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Same field set as editRecipe1, but the row is found by server_id; a recipe whose server_id
	 * is still NULL is never matched by "server_id=" and an int.
	 */
	public boolean editRecipe1FromServerId(int serverid, String title,
			String description, String serving, String yield,
			String yield_unit, String cookbook_name, int cookbook_id,
			String cuisine_name, int cuisine_id, String imgbase64,
			String modify_date, String email, String createType) {

		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("description", description);
		values.put("serving", serving);
		values.put("yield", yield);
		values.put("yield_unit", yield_unit);
		
		values.put("cookbook_name", cookbook_name);
		values.put("cookbook_id", cookbook_id);
		values.put("cuisine_name", cuisine_name);
		values.put("cuisine_id", cuisine_id);
		values.put("email", email);
		values.put("modify_date", modify_date);
		values.put("image_base", imgbase64);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_RECIPE_1, values, "email=?"
				+ " AND server_id=" + serverid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	
	/**
	 * Changes serving, yield, modify_date and created_type of one recipe found by _id; the other
	 * columns keep their values.
	 */
	public boolean editRecipe1ServingFromLocalid(int localid, String serving,
			String modify_date,String yield_Amount_For_Scaling, String email, String createType) {

		ContentValues values = new ContentValues();

		values.put("serving", serving);
		values.put("yield", yield_Amount_For_Scaling);
		
		values.put("modify_date", modify_date);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_RECIPE_1, values, "email=? AND _id="
				+ localid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Server-id variant that changes serving but not yield, unlike editRecipe1ServingFromLocalid.
	 */
	public boolean editRecipe1ServingFromServerId(int serverid,
			String serving, String modify_date, String email, String createType) {

		ContentValues values = new ContentValues();
		values.put("serving", serving);
		values.put("modify_date", modify_date);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_RECIPE_1, values, "email=?"
				+ " AND server_id=" + serverid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Replaces only the image; created_type and modify_date stay as they were.
	 */
	public boolean editRecipe1ImageFromServerId(int serverid, String imgbase64,
			String email) {

		ContentValues values = new ContentValues();
		values.put("image_base", imgbase64);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_RECIPE_1, values, "email=?"
				+ " AND server_id=" + serverid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;

	}

	/**
	 * Yields at most one row, since _id is the primary key, with just that recipe's created_type.
	 */
	public Cursor getcreatetypeRecipe1FromLocalid(String email, int localid) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "created_type" };
		Cursor c = db.query(TABLE_RECIPE_1, columns, "email=?"
				+ " AND _id=" + localid, new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}


	/**
	 * Lists all recipes not in state 'd'. COLLATE NOCASE orders "apple" before "Banana", whereas
	 * the plain "title asc" used elsewhere compares bytes and puts "Banana" first. On an exception
	 * the error is logged and null is returned, so callers must check for null.
	 */
	public Cursor getAllRecipe(String email) {
		Cursor c = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String[] columns = new String[] { "_id", "server_id", "title",
					"description", "serving", "yield", "yield_unit",
					"cookbook_name", "cookbook_id", "cuisine_name",
					"cuisine_id", "create_date", "modify_date", "image_base" };
			 c = db.query(TABLE_RECIPE_1, columns, "email=?"
					+ " AND created_type !='d'", new String[] { String.valueOf(email) }, null, null,
					"title COLLATE NOCASE asc ");
		} catch (Exception e) {
			Log.e("error get all recipes", e.getMessage());
		}
		return c;
	}

	public Cursor getRecipeFromLocalId(String email, int localid) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "server_id", "title",
				"description", "serving", "yield", "yield_unit",
				"cookbook_name", "cookbook_id", "cuisine_name", "cuisine_id",
				"create_date", "modify_date", "image_base" };
		Cursor c = db
				.query(TABLE_RECIPE_1, columns, "email=?"
						+ " AND _id=" + localid, new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}
	/**
	 * Narrows a single recipe (_id) by optional cookbook and title filters. cookbookid 0 means no
	 * cookbook filter and an empty rec means no title filter; the four branches cover every
	 * combination, so c is always assigned. rec must not be null, since rec.equals would throw.
	 */
	public Cursor getSearchedRecipeFromLocalId(String email, int localid, String rec, int cookbookid){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = null;
		
		String[] columns = new String[] { "_id", "server_id", "title",
				"description", "serving", "yield", "yield_unit",
				"cookbook_name", "cookbook_id", "cuisine_name", "cuisine_id",
				"create_date", "modify_date", "image_base" };
		
		
		if(cookbookid == 0 && rec.equals(""))
		{
			c = db.query(TABLE_RECIPE_1, columns,"email=? AND _id=" + localid, new String[] { String.valueOf(email) }, null,
					null, "title asc");
		}
		else if (cookbookid != 0 && rec.equals(""))
		{			
			c = db.query(TABLE_RECIPE_1, columns,"email=? AND _id=" + localid + " AND cookbook_id=" + cookbookid, new String[] { String.valueOf(email) }, null,
					null, "title asc");
		}
		else if ( cookbookid == 0 && !rec.equals("") )
		{
			// LIKE with "%" + rec + "%" is a substring match, case-insensitive for ASCII in
			// SQLite; for example, rec "pie" matches "Apple Pie". A "%" or "_" typed in rec acts
			// as a wildcard.
			c = db.query(TABLE_RECIPE_1, columns,"email=? AND _id=" + localid + " AND title like ?",
					new String[] { String.valueOf(email), "%" + rec + "%" }, null,
					null, "title asc");
			
		}
		else if ( cookbookid != 0 && !rec.equals("") )
		{
			// With cookbookid 3 and rec "pie" the WHERE reads: email=? AND _id=<localid> AND
			// cookbook_id=3 AND title like ?, with "%pie%" bound second.
			c = db.query(TABLE_RECIPE_1, columns,"email=? AND _id=" + localid + " AND cookbook_id=" + cookbookid + 
					" AND title like ?", new String[] { String.valueOf(email), "%" + rec + "%" }, null, null, "title asc");
			
		}
			
	
		return c;
	}

	/**
	 * Returns the 'e' recipes for this email with every display column, oldest first.
	 */
	public Cursor getEditedRecipe1(String email) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "server_id", "title",
				"description", "serving", "yield", "yield_unit",
				"cookbook_name", "cookbook_id", "cuisine_name", "cuisine_id",
				"create_date", "modify_date", "image_base" };
		Cursor c = db.query(TABLE_RECIPE_1, columns, "email=?"
				+ " AND created_type='e'", new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Looks up a cookbook by _id alone, with no email filter and no ordering; the primary key
	 * limits the result to one row at most.
	 */
	public Cursor getCookBookIdByLocalId(int cookBookLocalId)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "server_id" };

		Cursor c = db.query(TABLE_COOKBOOK, columns, "_id="+cookBookLocalId,
									null, null, null, null);
		return c;
		}

	/**
	 * Returns every recipe of one cookbook sorted by title, with no created_type filter, so 'd'
	 * rows are included.
	 */
	public Cursor getCookbookRecipe(String email, int cookbookid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "server_id", "title",
				"description", "serving", "yield",
								"yield_unit", "cookbook_name", "cookbook_id", "cuisine_name", "cuisine_id", "create_date",
								"modify_date", "image_base" };

		Cursor c = db.query(TABLE_RECIPE_1, columns, "email=?"
				+ " AND cookbook_id=" + cookbookid, new String[] { String.valueOf(email) }, null, null,
				"title asc");

		return c;
	}

	/**
	 * Same as getCookbookRecipe narrowed by a case-insensitive substring match on title.
	 */
	public Cursor getsearchRecipeWithRecCookbookId(String email,
			int cookbookid, String rec) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "server_id", "title",
				"description", "serving", "yield", "yield_unit",
				"cookbook_name", "cookbook_id", "cuisine_name", "cuisine_id", "create_date",
				"modify_date", "image_base" };

		Cursor c = db.query(TABLE_RECIPE_1, columns, "email=?"
				+ " AND cookbook_id=" + cookbookid + " AND title like ?",
				new String[] { String.valueOf(email), "%" + rec + "%" }, null, null, "title asc");

		return c;
	}

	/**
	 * The category comes from category_data, whose rows link a cat_id to a recipe1 _id.
	 */
	public Cursor getsearchRecipeWithRecCookbookIdCat(String email,
			int cookbookid, String rec, int catid) {

		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "server_id", "title",
				"description", "serving", "yield", "yield_unit",
				"cookbook_name", "cookbook_id", "cuisine_name", "cuisine_id", "create_date",
				"modify_date", "image_base" };

		// catid is bound as the third argument. The subquery has no email condition, so a category
		// link stored under another email also qualifies a recipe.
		Cursor c = db.query(TABLE_RECIPE_1, columns, "email=?"
				+ " AND cookbook_id=" + cookbookid + " AND title like ?"
				+ " AND _id IN (SELECT recipe_local_id FROM " + TABLE_CATAGORY_DATA + " WHERE cat_id=?)",
				new String[] { String.valueOf(email), "%" + rec + "%", String.valueOf(catid) }, null, null, "title asc");

		return c;
	}

	/**
	 * Searches titles across all cookbooks, with no cookbook or created_type filter.
	 */
	public Cursor getSeachedRecipe(String email, String rec) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "server_id", "title",
				"description", "serving", "yield", "yield_unit",
				"cookbook_name", "cookbook_id", "cuisine_name", "cuisine_id",
				"create_date", "modify_date", "image_base" };
		Cursor c = db.query(TABLE_RECIPE_1, columns, "email=?"
				+ " AND title like ?", new String[] { String.valueOf(email), "%" + rec + "%" }, null, null,
				"title asc");
		return c;
	}

	/**
	 * Returns _id and server_id of the 'd' recipes, oldest first.
	 */
	public Cursor getDeletedRecipe1(String email) {

		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "server_id" };
		Cursor c = db.query(TABLE_RECIPE_1, columns, "email=?"
				+ " AND created_type='d'", new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Physically removes one recipe row by _id. Its ingredient, instruction, details and
	 * category-link rows are kept, as this method does not touch those tables.
	 */
	public boolean deleteRecipe(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_RECIPE_1, "email=? AND _id=" + id,
				new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;

		return deleteSuccessful;

	}
	
	/**
	 * Deletes every recipe whose cookbook_id matches; returns true when at least one was removed
	 * and false for an empty cookbook.
	 */
	public boolean deleteRecipeFromCookBookId(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_RECIPE_1, "email=? AND cookbook_id=" + id,
				new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;

		return deleteSuccessful;

	}

	/**
	 * Deletes by server_id, so local recipes whose server_id is NULL are never matched.
	 */
	public boolean deleteRecipeFromServerid(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_RECIPE_1, "email=? AND server_id="
				+ id, new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;
		return deleteSuccessful;

	}

	/**
	 * Returns the 'a' recipes. server_id is not among the columns, unlike the other recipe
	 * listings.
	 */
	public Cursor getCreatedRecipe1(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "title", "description",
				"serving", "yield", "yield_unit", "cookbook_name", "cookbook_id", "cuisine_name",
				"cuisine_id", "create_date", "modify_date", "image_base" };
		Cursor c = db.query(TABLE_RECIPE_1, columns, "email=?"
				+ " AND created_type='a'", new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Maps a local _id to its server_id and title; the result is empty when no such recipe exists
	 * for this email.
	 */
	public Cursor getRecipeIdFromLocalid(String email, int localid) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "server_id", "title" };
		Cursor c = db
				.query(TABLE_RECIPE_1, columns, "email=?"
						+ " AND _id=" + localid, new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Reverse of getRecipeIdFromLocalid; UNIQUE on server_id allows at most one row.
	 */
	public Cursor getLocalRecipeIdFromServerId(String email, int servId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "title" };
		Cursor c = db.query(TABLE_RECIPE_1, columns, "email=?"
				+ " AND server_id=" + servId, new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Records the server id and new state of a local recipe. SQLiteDatabase.update does not catch
	 * constraint errors the way insert does, so a serv_id already used by another row raises
	 * SQLiteConstraintException instead of returning false.
	 */
	public boolean updateRecipe1_Id(String email, int id, int serv_id,
			String type) {

		ContentValues values = new ContentValues();
		values.put("server_id", serv_id);
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_RECIPE_1, values, "email=? AND _id="
				+ id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Changes only created_type of one recipe found by _id.
	 */
	public boolean updateRecipe1StatusWith_id(String email, int id, String type) {

		ContentValues values = new ContentValues();
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_RECIPE_1, values, "email=? AND _id="
				+ id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Inserts a cookbook with no server id (NULL) and closes the connection afterwards.
	 */
	public boolean insertInCookbookTable(String title, String description,
			String imgbase64, String create_date, String modify_date,
			int permission, String email, int type, String createType) {

		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("description", description);
		values.put("image_base", imgbase64);
		values.put("create_date", create_date);
		values.put("modify_date", modify_date);
		values.put("permission", permission);
		values.put("email", email);
		values.put("type", type);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_COOKBOOK, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;

	}

	/**
	 * Inserts a cookbook with a server id; a duplicate server_id makes insert return -1 and this
	 * return false.
	 */
	public boolean insertInCookbookTableWithServerId(int serverid,
			String title, String description, String imgbase64,
			String create_date, String modify_date, int permission,
			String email, int type, String createType) {

		ContentValues values = new ContentValues();
		values.put("server_id", serverid);
		values.put("title", title);
		values.put("description", description);
		values.put("image_base", imgbase64);
		values.put("create_date", create_date);
		values.put("modify_date", modify_date);
		values.put("permission", permission);
		values.put("email", email);
		values.put("type", type);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_COOKBOOK, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;

	}

	/**
	 * Updates the cookbook found by server_id, writing server_id back with the same value.
	 * imgbase64 must not be null, as equals would throw; an empty string keeps the stored image.
	 */
	public boolean updateOnlineCookbook(int serverid, String title,
			String description, String imgbase64, String modify_date,
			String email, String createType) {

		ContentValues values = new ContentValues();
		values.put("server_id", serverid);
		values.put("title", title);
		values.put("description", description);
		// -- setting image base64 only if not empty
		if (!imgbase64.equals("")) {
			values.put("image_base", imgbase64);
		}
		values.put("modify_date", modify_date);
		values.put("email", email);
		values.put("created_type", createType);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_COOKBOOK, values, "email=?"
				+ " AND server_id=" + serverid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		return createSuccessful;
	}

	/**
	 * Lists cookbooks not in state 'd', in insertion order rather than by title.
	 */
	public Cursor getAllcookbook(String email) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "server_id", "title",
				"description", "modify_date", "image_base", "permission",
				"type" };
		Cursor c = db.query(TABLE_COOKBOOK, columns, "email=?"
				+ " AND created_type!='d'", new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Used to test whether a server cookbook id is already stored locally; at most one row, since
	 * server_id is UNIQUE.
	 */
	public Cursor getcookbookWithServerid(String email, int id) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "server_id" };
		Cursor c = db.query(TABLE_COOKBOOK, columns, "email=?"
				+ " AND server_id=" + id, new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Maps a local cookbook _id to its server_id, which is NULL for a cookbook not yet given one.
	 */
	public Cursor getcookbookidFromRowid(String email, int rowid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "server_id" };
		Cursor c = db.query(TABLE_COOKBOOK, columns, "email=?"
				+ " AND _id=" + rowid, new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Returns the 'a' cookbooks with all display columns.
	 */
	public Cursor getCreatedcookbook(String email) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "server_id", "title",
				"description", "modify_date", "image_base", "permission",
				"type" };
		Cursor c = db.query(TABLE_COOKBOOK, columns, "email=?"
				+ " AND created_type='a'", new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Returns the 'e' cookbooks with all display columns.
	 */
	public Cursor getEditcookbook(String email) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "server_id", "title",
				"description", "modify_date", "image_base", "permission",
				"type" };
		Cursor c = db.query(TABLE_COOKBOOK, columns, "email=?"
				+ " AND created_type='e'", new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Returns the 'd' cookbooks; these rows are still present until deleteCookbook removes them.
	 */
	public Cursor getDeletecookbook(String email) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "_id", "server_id", "title",
				"description", "modify_date", "image_base", "permission",
				"type" };
		Cursor c = db.query(TABLE_COOKBOOK, columns, "email=?"
				+ " AND created_type='d'", new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Returns only created_type of the cookbook with this _id.
	 */
	public Cursor getEditedcookbook(String email, int localId) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "created_type" };
		Cursor c = db.query(TABLE_COOKBOOK, columns, "email=?"
				+ " AND _id=" + localId, new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Stores the server id and state on a local cookbook. As with updateRecipe1_Id, a serv_id
	 * already held by another cookbook makes update throw SQLiteConstraintException.
	 */
	public boolean updateCookbookId(String email, int id, int serv_id,
			String type) {
		ContentValues values = new ContentValues();
		values.put("server_id", serv_id);
		values.put("created_type", type);
		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_COOKBOOK, values, "email=? AND _id="
				+ id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Changes title, description, modify_date and state on the cookbook found by server_id; the
	 * image is left as is.
	 */
	public boolean editCookbookWithServerId(String email, int cookbookid,
			String title, String desc, String modifydate, String type) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("description", desc);
		values.put("modify_date", modifydate);
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_COOKBOOK, values, "email=?"
				+ " AND server_id=" + cookbookid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Same as editCookbookWithServerId, with the row found by local _id instead.
	 */
	public boolean editCookbook(String email, int cookbookid, String title,
			String desc, String modifydate, String type) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("description", desc);
		values.put("modify_date", modifydate);
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_COOKBOOK, values, "email=? AND _id="
				+ cookbookid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Replaces the image and state of the cookbook found by server_id.
	 */
	public boolean editCookbookImageWithServerId(String email, int cookbookid,
			String imagebase64, String type) {
		ContentValues values = new ContentValues();
		values.put("image_base", imagebase64);
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_COOKBOOK, values, "email=?"
				+ " AND server_id=" + cookbookid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Replaces the image and state of the cookbook found by local _id.
	 */
	public boolean editCookbookImage(String email, int cookbookid,
			String imagebase64, String type) {
		ContentValues values = new ContentValues();
		values.put("image_base", imagebase64);
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_COOKBOOK, values, "email=? AND _id="
				+ cookbookid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Changes only created_type of one cookbook found by _id.
	 */
	public boolean updateCookbookstatus(String email, int cookbookid, String type) {
		ContentValues values = new ContentValues();
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_COOKBOOK, values, "email=? AND _id="
				+ cookbookid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Removes the cookbook by server_id, so one still holding NULL there cannot be removed this
	 * way; its recipes stay in recipe1.
	 */
	public boolean deleteCookbook(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_COOKBOOK, "email=? AND server_id="
				+ id, new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;

		return deleteSuccessful;
	}

	/**
	 * Rejects id 0 without touching the database and returns false. Otherwise it inserts one
	 * category and replaces a null or empty recipe with "-"; a cat_id already present makes insert
	 * return -1, which yields false.
	 */
	public boolean insertInCategoryTable(String email, int id, String name,
			String recipe, String modify_date, int system) {
		boolean createSuccessful;
		try {
			ContentValues values = new ContentValues();
			if (id == 0)
				createSuccessful = false;
			else {

				// For example, recipe "" or null is stored as "-", while "12,15" is stored
				// unchanged.
				String storedRecipe = (recipe == null || recipe.equals("")) ? "-" : recipe;
				values.put("email", email);
				values.put("cat_id", id);
				values.put("cat_name", name);
				values.put("recipe", storedRecipe);
				values.put("modify_date", modify_date);
				values.put("system", system);

				SQLiteDatabase db = this.getWritableDatabase();
				if (db.insert(TABLE_CATAGORY, null, values) > 0)
					createSuccessful = true;
				else
					createSuccessful = false;
				db.close();
			}

		} catch (SQLiteConstraintException e) {
			// A constraint exception that escapes the insert call also maps to false instead of
			// propagating.
			createSuccessful = false;
		}

		return createSuccessful;
	}



	/**
	 * Lists all categories of this email sorted by cat_name, using the default byte-wise
	 * comparison.
	 */
	public Cursor getAllCategoryData(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "cat_id", "cat_name", "recipe",
				"modify_date", "system" };
		Cursor c = db.query(TABLE_CATAGORY, columns, "email=?",
				new String[] { String.valueOf(email) }, null, null, "cat_name asc");
		return c;
	}

	/**
	 * Returns the recipe_local_id of every recipe linked to one category, in link order; a
	 * duplicated link yields the id twice.
	 */
	public Cursor getRecipeFromCatid(String email, int catid) {
		SQLiteDatabase db = this.getReadableDatabase();

		String[] columns = new String[] { "recipe_local_id" };
		Cursor c = db.query(TABLE_CATAGORY_DATA, columns, "email=?"
				+ " AND cat_id=" + catid, new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Deletes the category row only; its links in category_data are kept.
	 */
	public boolean deleteCategory(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_CATAGORY, "email=? AND cat_id=" + id,
				new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;

		return deleteSuccessful;
	}

	/**
	 * Unlike insertInCategoryTable there is no id check and recipe is stored as given. A duplicate
	 * cuisine_id makes insert return -1, leaving createSuccessful false.
	 */
	public boolean insertInCuisineTable(String email, int id, String name,
			String recipe, String modify_date, int system) {
		boolean createSuccessful = false;
		try {
			ContentValues values = new ContentValues();
			values.put("email", email);
			values.put("cuisine_id", id);
			values.put("cuisine_name", name);
			values.put("recipe", recipe);
			values.put("modify_date", modify_date);
			values.put("system", system);

			SQLiteDatabase db = this.getWritableDatabase();
			if (db.insert(TABLE_CUISINE, null, values) > 0)
				createSuccessful = true;
			else
				createSuccessful = false;
			db.close();
		} catch (SQLiteConstraintException e) {

		}

		return createSuccessful;
	}

	/**
	 * Lists cuisines in insertion order, not by name.
	 */
	public Cursor getAllCuisineData(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "cuisine_id", "cuisine_name",
				"recipe", "modify_date", "system" };
		Cursor c = db.query(TABLE_CUISINE, columns, "email=?",
				new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * id arrives as a String and is parsed first, so a non-numeric value such as "abc" throws
	 * NumberFormatException before anything is written, while "42" is stored as 42.
	 */
	public boolean insertInShopingListTable(String email, String id,
			String name, String modify_date, String create_date,
			boolean status, String type) {

		ContentValues values = new ContentValues();
		int shopingId = Integer.parseInt(id);

		values.put("email", email);
		values.put("shoping_id", shopingId);
		values.put("shoping_name", name);
		values.put("modify_date", modify_date);
		values.put("created_date", create_date);
		values.put("created_type", type);
		// ContentValues stores the boolean status, which SQLite keeps as 1 or 0 in the BOOL
		// column.
		values.put("status", status);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_SHOPING_LIST, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;
	}

	/**
	 * Inserts a list without shoping_id, which stays NULL until updateShopingListStatusWithId or
	 * updateShopingList sets it.
	 */
	public boolean insertCreateShopingListTable(String email, String name,
			String modify_date, String create_date, boolean status, String type) {

		ContentValues values = new ContentValues();
		values.put("email", email);
		values.put("shoping_name", name);
		values.put("modify_date", modify_date);
		values.put("created_date", create_date);
		values.put("created_type", type);
		values.put("status", status);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_SHOPING_LIST, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;
	}

	/**
	 * Same as insertInShopingListTable but takes the server id as an int, so no parsing step can
	 * fail.
	 */
	public boolean insertOnlineShopingListTable(int servid, String email,
			String name, String modify_date, String create_date,
			boolean status, String type) {

		ContentValues values = new ContentValues();
		values.put("shoping_id", servid);
		values.put("email", email);
		values.put("shoping_name", name);
		values.put("modify_date", modify_date);
		values.put("created_date", create_date);
		values.put("created_type", type);
		values.put("status", status);
		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_SHOPING_LIST, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();

		return createSuccessful;

	}

	/**
	 * Maps a server list id to the local _id for this email.
	 */
	public Cursor getLocalRowId(String email, int shopingid) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id" };

		Cursor c = db.query(TABLE_SHOPING_LIST, columns, "email=?"
				+ " AND shoping_id=" + shopingid, new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Maps a local list _id to its shoping_id, which is NULL for a list not yet given one.
	 */
	public Cursor getShopingIdFromRowId(String email, int rowid) {

		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "shoping_id" };
		Cursor c = db.query(TABLE_SHOPING_LIST, columns, "email=?"
				+ " AND _id=" + rowid, new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Lists shopping lists not in state 'd', oldest first.
	 */
	public Cursor getAllShopingListData(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "shoping_id", "shoping_name",
				"modify_date" };
		Cursor c = db.query(TABLE_SHOPING_LIST, columns, "email=?"
				+ " AND created_type!='d'", new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Returns the 'e' lists, with created_date in place of modify_date among the columns.
	 */
	public Cursor getEditShopingListData(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "shoping_id", "shoping_name",
				"created_date" };
		Cursor c = db.query(TABLE_SHOPING_LIST, columns, "email=?"
				+ " AND created_type='e'", new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Returns the 'd' lists, with the same columns as getEditShopingListData.
	 */
	public Cursor getDeleteShopingListData(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "shoping_id", "shoping_name",
				"created_date" };
		Cursor c = db.query(TABLE_SHOPING_LIST, columns, "email=?"
				+ " AND created_type='d'", new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Returns the state of one list by _id, together with that _id.
	 */
	public Cursor getShopingListCreateType(String email, int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "created_type" };
		Cursor c = db.query(TABLE_SHOPING_LIST, columns, "email=?"
				+ " AND _id=" + id, new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Shopping lists use 'c' for this state, where recipe and cookbook queries use 'a'.
	 */
	public Cursor getCreatedShopingListData(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "shoping_id", "shoping_name",
				"modify_date" };
		Cursor c = db.query(TABLE_SHOPING_LIST, columns, "email=?"
				+ " AND created_type='c'", new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * The parse in the put call runs first, so a non-numeric id throws NumberFormatException
	 * before the update; a numeric id such as "42" is then concatenated into the WHERE as
	 * shoping_id=42.
	 */
	public boolean UpdateShopingListTableFromServer(String email, String id,
			String name, String modify_date, String type) {
		ContentValues values = new ContentValues();

		values.put("shoping_id", Integer.parseInt(id));
		values.put("shoping_name", name);
		values.put("modify_date", modify_date);
		values.put("created_type", type);

		boolean createSuccessful;

		SQLiteDatabase db = this.getWritableDatabase();

		if (db.update(TABLE_SHOPING_LIST, values, "email=?"
				+ " AND shoping_id=" + id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;
	}

	/**
	 * Renames one list found by local _id and sets its state.
	 */
	public boolean updateShopingListName(String email, int id, String name,
			String type) {

		ContentValues values = new ContentValues();
		values.put("shoping_name", name);
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_SHOPING_LIST, values, "email=?"
				+ " AND _id=" + id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Changes only created_type of one list found by _id.
	 */
	public boolean updateShopingListStatus(String email, int id, String type) {

		ContentValues values = new ContentValues();
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_SHOPING_LIST, values, "email=?"
				+ " AND _id=" + id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Stores the server id and state on a local list. Because shoping_id is UNIQUE, an id already
	 * used by another list makes update throw.
	 */
	public boolean updateShopingListStatusWithId(String email, int id,
			String type, int shopingid) {

		ContentValues values = new ContentValues();
		values.put("shoping_id", shopingid);
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_SHOPING_LIST, values, "email=?"
				+ " AND _id=" + id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * id is put as a String; the INTEGER affinity of shoping_id converts numeric text like "42" to
	 * 42. created_type is not changed here.
	 */
	public boolean updateShopingList(String email, int rowid, String id,
			String name, String date) {

		ContentValues values = new ContentValues();
		values.put("shoping_id", id);
		values.put("shoping_name", name);
		values.put("modify_date", date);
		SQLiteDatabase db = this.getWritableDatabase();
		boolean createSuccessful;
		if (db.update(TABLE_SHOPING_LIST, values, "email=?"
				+ " AND _id=" + rowid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		return createSuccessful;

	}

	/**
	 * Deletes lists by shoping_id, so lists with NULL there are not matched; items in shoping_item
	 * are not removed.
	 */
	public boolean deleteShopingList(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_SHOPING_LIST, "email=? AND shoping_id="
				+ id, new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;

		return deleteSuccessful;
	}

	/**
	 * Inserts an item received with both its list's local_id and its own server_id; a server_id
	 * already stored makes insert return -1 and this return false.
	 */
	public boolean insertShopingItemFromServer(String email, int loc_id,
			int server_id, String item, String amount, String unit,
			String recipe, String coupon, String store, String cost,
			boolean status, String type) {

		ContentValues values = new ContentValues();
		values.put("email", email);
		values.put("local_id", loc_id);
		values.put("server_id", server_id);
		values.put("item", item);
		values.put("amount", amount);
		values.put("unit", unit);
		values.put("recipe", recipe);
		values.put("coupon", coupon);
		values.put("store", store);
		values.put("cost", cost);
		values.put("status", status);
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_SHOPING_ITEM, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;
	}

	/**
	 * Inserts a locally created item with NULL server_id. Note that the parameter order puts cost
	 * before store, while the values are put by column name.
	 */
	public boolean insertCreateShopingItemTable(String email, int loc_id,
			String item, String amount, String unit, String recipe,
			String coupon, String cost, String store, boolean status,
			String type) {

		ContentValues values = new ContentValues();
		values.put("email", email);
		values.put("local_id", loc_id);
		values.put("item", item);
		values.put("amount", amount);
		values.put("unit", unit);
		values.put("recipe", recipe);
		values.put("coupon", coupon);
		values.put("store", store);
		values.put("cost", cost);
		values.put("status", status);
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.insert(TABLE_SHOPING_ITEM, null, values) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;
		db.close();
		return createSuccessful;
	}

	/**
	 * Lists the items of one list, excluding 'd' rows, with status read back as 1 or 0.
	 */
	public Cursor getAllShopingItemData(String email, int localid) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "server_id", "item", "amount",
				"unit", "recipe", "coupon", "store", "cost", "status" };
		Cursor c = db.query(TABLE_SHOPING_ITEM, columns, "email=?"
				+ " AND local_id=" + localid + " AND created_type!='d'", new String[] { String.valueOf(email) },
				null, null, "_id asc");

		return c;
	}

	/**
	 * Returns the 'c' items across all lists of this email, with local_id to tell the lists apart.
	 */
	public Cursor getCreatedShopingItemData(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "local_id", "item", "amount",
				"unit", "status" };
		Cursor c = db.query(TABLE_SHOPING_ITEM, columns, "email=?"
				+ " AND created_type='c'", new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Returns the state of one item by its _id.
	 */
	public Cursor getCreatedTypeShopingItemDataFromRowid(String email, int rowid) {

		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "created_type" };
		Cursor c = db.query(TABLE_SHOPING_ITEM, columns, "email=?"
				+ " AND _id=" + rowid, new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Returns the 'e' items with every editable column plus server_id.
	 */
	public Cursor getEditShopingItemData(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "local_id", "item", "amount",
				"unit", "server_id", "recipe", "coupon", "store", "cost" };
		Cursor c = db.query(TABLE_SHOPING_ITEM, columns, "email=?"
				+ " AND created_type='e'", new String[] { String.valueOf(email) }, null, null, "_id asc");

		return c;
	}

	/**
	 * Stores the server id and state on one item found by _id; a server_id already used elsewhere
	 * makes update throw.
	 */
	public boolean updateShopingItemStatusWithId(String email, int id,
			String type, int item_id) {

		ContentValues values = new ContentValues();
		values.put("server_id", item_id);
		values.put("created_type", type);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_SHOPING_ITEM, values, "email=?"
				+ " AND _id=" + id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Changes only created_type of one item found by _id.
	 */
	public boolean updateShopingItemStatus(String email, int id, String type) {

		ContentValues values = new ContentValues();
		values.put("created_type", type);

		boolean createSuccessful;

		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_SHOPING_ITEM, values, "email=?"
				+ " AND _id=" + id, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Rewrites all editable fields and status of the item with this _id.
	 */
	public boolean editShopingItem(String email, int sid, String item,
			String amount, String unit, String recipe, String coupon,
			String store, String cost, String type, boolean status) {

		ContentValues values = new ContentValues();
		values.put("item", item);
		values.put("amount", amount);
		values.put("unit", unit);
		values.put("recipe", recipe);
		values.put("coupon", coupon);
		values.put("store", store);
		values.put("cost", cost);
		values.put("created_type", type);
		values.put("status", status);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_SHOPING_ITEM, values, "email=?"
				+ " AND _id=" + sid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Same as editShopingItem, but matches on server_id, so an item whose server_id is NULL is
	 * never found.
	 */
	public boolean editShopingItemWithServerId(String email, int sid,
			String item, String amount, String unit, String recipe,
			String coupon, String store, String cost, String type,
			boolean status) {
		ContentValues values = new ContentValues();
		values.put("item", item);
		values.put("amount", amount);
		values.put("unit", unit);
		values.put("recipe", recipe);
		values.put("coupon", coupon);
		values.put("store", store);
		values.put("cost", cost);
		values.put("created_type", type);
		values.put("status", status);

		boolean createSuccessful;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.update(TABLE_SHOPING_ITEM, values, "email=?"
				+ " AND server_id=" + sid, new String[] { String.valueOf(email) }) > 0)
			createSuccessful = true;
		else
			createSuccessful = false;

		return createSuccessful;
	}

	/**
	 * Matches on local_id, so this deletes every item of one list, not a single item.
	 */
	public boolean deleteShopingItem(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_SHOPING_ITEM, "email=? AND local_id="
				+ id, new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;

		return deleteSuccessful;
	}

	/**
	 * Runs the same delete as deleteShopingItem, removing all items whose local_id matches.
	 */
	public boolean deleteShopingItemUsingLocalId(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful;

		if (db.delete(TABLE_SHOPING_ITEM, "email=? AND local_id="
				+ id, new String[] { String.valueOf(email) }) > 0)
			deleteSuccessful = true;
		else
			deleteSuccessful = false;

		return deleteSuccessful;
	}

	/**
	 * Removes one item, found by its own _id (the sync, once the server has dropped it).
	 */
	public boolean deleteShopingItemFromRowId(String email, int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Both values are bound as text; because _id has INTEGER affinity, SQLite converts the
		// bound "5" to 5 before comparing, so the match works.
		return db.delete(TABLE_SHOPING_ITEM, "email=? AND _id=?",
				new String[] { String.valueOf(email), String.valueOf(id) }) > 0;
	}

	/**
	 * Removes one item, found by its server id (an item deleted online from a list kept offline).
	 */
	public boolean deleteShopingItemWithServerId(String email, int serverId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The same affinity rule lets the bound text serverId match the INTEGER server_id column.
		return db.delete(TABLE_SHOPING_ITEM, "email=? AND server_id=?",
				new String[] { String.valueOf(email), String.valueOf(serverId) }) > 0;
	}

	/**
	 * Returns _id, local_id and server_id of each 'd' item.
	 */
	public Cursor getDeletedShopingItemData(String email) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id", "local_id", "server_id" };
		Cursor c = db.query(TABLE_SHOPING_ITEM, columns, "email=?"
				+ " AND created_type='d'", new String[] { String.valueOf(email) }, null, null, "_id asc");
		return c;
	}

	/**
	 * Hands out the helper's shared connection; a caller that closes it closes it for every method
	 * here until the next reopen.
	 */
	public SQLiteDatabase getDatabase() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db;
	}

	/**
	 * Opens the file read-only by path. A missing or unreadable file raises SQLiteException,
	 * leaving checkDB null, so the method returns false; otherwise it closes the connection and
	 * returns true.
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;
		boolean result = true;
		try {
			String myPath = context.getDatabasePath(DATABASE_NAME)
					.getAbsolutePath();
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
			checkDB.close();
		} catch (SQLiteException e) {
		}
		return checkDB == null ? false : result;

	}

	/**
	 * getWritableDatabase opens the connection first, and creates the file if it is missing,
	 * before closing it.
	 */
	public void closeDatabase() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.close();
	}

	/**
	 * Runs the same lookup as getCookBookIdByLocalId: the cookbook by _id with no email filter.
	 */
	public Cursor getCookbookServerId(int local_id)
	{
			SQLiteDatabase db = this.getReadableDatabase();
			String[] columns = new String[] { "_id","server_id" };
			Cursor c = db.query(TABLE_COOKBOOK, columns, "_id="+local_id,
										null, null, null, null);
			return c;
	}

/**
 * Finds a recipe's local _id by server_id alone, across all emails; UNIQUE allows at most one row.
 */
public Cursor getReceipeLocalId(int server_id)
{
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id" };
		Cursor c = db.query(TABLE_RECIPE_1, columns, "server_id="+server_id,
									null, null, null, null);
		return c;
}

/**
 * Finds a list's local _id by shoping_id alone, with no email filter.
 */
public Cursor getShopingListLocalId(int server_id)
{
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id" };
		Cursor c = db.query(TABLE_SHOPING_LIST, columns, "shoping_id="+server_id,
									null, null, null, null);
		return c;
}

/**
 * Matches on the exact name across all emails, so lists sharing a name all come back, in no set
 * order.
 */
public Cursor getShopingListLocalIdFromName(String list_name)
{
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id" };
		Cursor c = db.query(TABLE_SHOPING_LIST, columns, "shoping_name=?",
									new String[] { String.valueOf(list_name) }, null, null, null);
		return c;
}

/**
 * Matches on modify_date alone, so every recipe whose stored date string is exactly equal is
 * returned.
 */
public Cursor getRecipeLocalId(String user_email,String modifydate)
{
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "_id" };
		Cursor c = db.query(TABLE_RECIPE_1, columns, "modify_date=?",
									new String[] { String.valueOf(modifydate) }, null, null, null);
		return c;
}

/**
 * Returns true when any list, under any email, has this shoping_id; the text argument matches the
 * INTEGER column through affinity conversion, so "42" finds 42.
 */
public boolean checkOfflineShoppingList(String id) {
			SQLiteDatabase db = this.getReadableDatabase();
			String[] columns = new String[] { "_id" };
			Cursor c = db.query(TABLE_SHOPING_LIST, columns, "shoping_id=?",
										new String[] { String.valueOf(id) }, null, null, null);
			boolean value;
			if(c.getCount() > 0)
				value = true;
			else
				value = false;
			return value;
	}
}
