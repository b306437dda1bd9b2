/*
 * Keeps one xUtils DbUtils handle in a static field and uses it to query, delete and save
 * entities. The constructor opens the named database with transactions enabled and replaces the
 * handle for every instance, so it must run before queryAll or delete. DbException is printed and
 * not rethrown.
 */
package com.dormefen.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class SpeakingStorage {
	private static DbUtils dbUtils = null;
	
    public SpeakingStorage(Context context, String DatabaseName) {
    	dbUtils = DbUtils.create(context, DatabaseName);
    	dbUtils.configAllowTransaction(true);
    	dbUtils.configDebug(true);
		setDbUtils(dbUtils);
    }
	
    public static void setDbUtils(DbUtils dbUtils) {
		SpeakingStorage.dbUtils = dbUtils;
	}
    
	// find all from Database
	@SuppressWarnings("unchecked")
	public <T> List<T> queryAll(Class<?> clazz) {
		// Returned as is when the query throws DbException.
		List<T> entities = new ArrayList<T>();
		try {
			entities = (List<T>) dbUtils.findAll(Selector.from(clazz));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}
	
	// delete from database; false when the database reported an error
	public boolean delete(Class<?> clazz, String column, String value) {
		try {
			dbUtils.delete(clazz, WhereBuilder.b(column, "=", value));
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	// save to database
	public void insert(Object obj) {
		try
		{
			// Skips silently when no handle exists or obj is null.
			if (dbUtils != null && obj != null)
				 dbUtils.save(obj);
		}catch(DbException e)
		{
			e.printStackTrace();
		}
	}
}
