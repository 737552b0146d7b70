// Stand-in for afinal's net.tsz.afinal.FinalDb: a small reflection ORM (see db.SimpleOrm).
package net.tsz.afinal;

import java.util.List;

import android.content.Context;

import net.tsz.afinal.db.SimpleOrm;

public class FinalDb {
	private final SimpleOrm orm;

	private FinalDb(Context context, String dbName) {
		orm = new SimpleOrm(context, dbName);
	}

	public static FinalDb create(Context context, String dbName) {
		// New on each call; afinal reuses one per name.
		return new FinalDb(context, dbName);
	}

	public void save(Object entity) {
		orm.save(entity);
	}

	/** All rows of the class's table (created when missing), in insertion order. */
	public <T> List<T> findAll(Class<T> clazz) {
		orm.createTable(clazz);
		return orm.findAll(clazz);
	}

	public void deleteAll(Class<?> clazz) {
		orm.deleteAll(clazz);
	}
}
