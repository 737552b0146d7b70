// Stand-in helper behind the afinal FinalDb and xUtils DbUtils stand-ins: one table per class, fields as columns, "id" as key.
package net.tsz.afinal.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SimpleOrm {
	private final SQLiteDatabase db;

	public SimpleOrm(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	/** Stored fields: instance fields of a primitive, boxed or String type; "id" is the key. */
	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			Class<?> t = f.getType();
			int m = f.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
					|| !(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class)) {
				continue;
			}
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}

	private boolean tableExists(Class<?> clazz) {
		Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table(clazz) });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public void createTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(clazz)
				+ "\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : fields(clazz)) {
			if (!f.getName().equals("id")) {
				sql.append(", \"").append(f.getName()).append('"');
			}
		}
		db.execSQL(sql.append(')').toString());
	}

	/** Inserts a new row; the database assigns its id (the entity's own id is not used). */
	public void save(Object entity) {
		createTable(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				String name = "\"" + f.getName() + "\"";
				// Only a field named id is the key, while afinal also takes _id or an @Id field.
				if (f.getName().equals("id")) {
					continue;
				} else if (v == null) {
					values.putNull(name);
				} else if (v instanceof Float || v instanceof Double) {
					values.put(name, ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(name, ((Number) v).longValue());
				} else if (v instanceof Boolean) {
					values.put(name, (Boolean) v);
				} else {
					values.put(name, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insertOrThrow('"' + table(entity.getClass()) + '"', null, values);
	}

	/** All rows in insertion order, or null when the table does not exist. */
	public <T> List<T> findAll(Class<T> clazz) {
		if (!tableExists(clazz)) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		List<Field> fields = fields(clazz);
		Cursor c = db.rawQuery("SELECT * FROM \"" + table(clazz) + "\" ORDER BY \"id\"", null);
		try {
			while (c.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					Class<?> t = f.getType();
					if (i < 0 || c.isNull(i)) {
						continue;
					} else if (t == int.class || t == Integer.class) {
						f.set(entity, c.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(entity, c.getLong(i));
					} else if (t == float.class || t == Float.class) {
						f.set(entity, c.getFloat(i));
					} else if (t == double.class || t == Double.class) {
						f.set(entity, c.getDouble(i));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(entity, c.getInt(i) != 0);
					} else if (t == String.class) {
						f.set(entity, c.getString(i));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) {
		if (!tableExists(entity.getClass())) {
			return;
		}
		try {
			Field id = entity.getClass().getDeclaredField("id");
			id.setAccessible(true);
			db.delete('"' + table(entity.getClass()) + '"', "\"id\" = ?",
					new String[] { String.valueOf(id.get(entity)) });
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public void deleteAll(Class<?> clazz) {
		if (tableExists(clazz)) {
			db.delete('"' + table(clazz) + '"', null, null);
		}
	}
}
