// Stand-in for xUtils' com.lidroid.xutils.DbUtils (on the same small ORM as the afinal FinalDb stand-in).
package com.lidroid.xutils;

import java.util.List;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;

import net.tsz.afinal.db.SimpleOrm;

public class DbUtils {
	private final SimpleOrm orm;

	private DbUtils(Context context, String dbName) {
		orm = new SimpleOrm(context, dbName);
	}

	public static DbUtils create(Context context, String dbName) {
		// A new instance on each call; xUtils reuses one per database name.
		return new DbUtils(context, dbName);
	}

	public void save(Object entity) throws DbException {
		try {
			orm.save(entity);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** All rows in insertion order, or null when nothing was ever saved (no table). */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		try {
			return orm.findAll(entityType);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			orm.delete(entity);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}
}
