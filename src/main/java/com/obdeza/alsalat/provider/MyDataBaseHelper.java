package com.obdeza.alsalat.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store: table items holds one row per topic with its favourite and alert state, and
 * table categories one row per category. MyDate is the alert time in epoch milliseconds.
 */
public class MyDataBaseHelper extends SQLiteOpenHelper {

	private static final String TOPIC_COLUMNS = "SELECT TopicId, TopicTitle, CategoryId, CategoryName, OrderT, \"Order\", MyDate FROM items WHERE ";

	public MyDataBaseHelper(Context context) {
		super(context, "alsalat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE items (TopicId INTEGER, TopicTitle TEXT, CategoryId INTEGER, CategoryName TEXT, OrderT INTEGER, \"Order\" INTEGER, IsFav INTEGER DEFAULT 0, IsAlert INTEGER DEFAULT 0, MyDate INTEGER)");
		db.execSQL("CREATE TABLE categories (CategoryId INTEGER, CategoryName TEXT)");
	}

	/** Drops and recreates both tables; the data refresh calls it to empty them. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS items");
		db.execSQL("DROP TABLE IF EXISTS categories");
		onCreate(db);
	}

	public void addNewDoaa(Do3aa doaa) {
		ContentValues values = new ContentValues();
		values.put("TopicId", doaa.TobicId);
		values.put("TopicTitle", doaa.TopicTitle);
		values.put("CategoryId", doaa.CategoryId);
		values.put("CategoryName", doaa.CategoryName);
		values.put("OrderT", doaa.OrderT);
		values.put("\"Order\"", doaa.Order);
		getWritableDatabase().insert("items", null, values);
	}

	public void addcategory(Data category) {
		ContentValues values = new ContentValues();
		values.put("CategoryId", category.getcategoryID());
		values.put("CategoryName", category.getcategoryName());
		getWritableDatabase().insert("categories", null, values);
	}

	public ArrayList<Data> getAllcategorys() {
		ArrayList<Data> categories = new ArrayList<Data>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT CategoryId, CategoryName FROM categories", null);
		while (cursor.moveToNext()) {
			categories.add(new Data(cursor.getInt(0), cursor.getString(1), ""));
		}
		cursor.close();
		return categories;
	}

	public List<Do3aa> getAllFavoriteDoaa() {
		return getDoaa("IsFav=1");
	}

	/** Each alert carries its MyDate in updateTime. */
	public List<Do3aa> getAllAlertDoaa() {
		return getDoaa("IsAlert=1");
	}

	/** The alerts whose time is set and has come. */
	public List<Do3aa> getAllNotificationDoaa() {
		return getDoaa("IsAlert=1 AND MyDate <= ?", System.currentTimeMillis());
	}

	/** The topics of one category, by OrderT. */
	public List<Do3aa> getCategoryDoaa(int categoryId) {
		return getDoaa("CategoryId=? ORDER BY OrderT", categoryId);
	}

	/** The topics of the category that holds the given topic, by OrderT. */
	public List<Do3aa> getTopicCategoryDoaa(int topicId) {
		return getDoaa("CategoryId=(SELECT CategoryId FROM items WHERE TopicId=?) ORDER BY OrderT", topicId);
	}

	private List<Do3aa> getDoaa(String where, Object... args) {
		String[] selectionArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			selectionArgs[i] = String.valueOf(args[i]);
		}
		List<Do3aa> topics = new ArrayList<Do3aa>();
		Cursor cursor = getReadableDatabase().rawQuery(TOPIC_COLUMNS + where, selectionArgs);
		while (cursor.moveToNext()) {
			topics.add(new Do3aa(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
					cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getLong(6)));
		}
		cursor.close();
		return topics;
	}
}
