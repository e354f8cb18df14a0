/*
 * Stand-in for the info.breezes ORM (info.breezes.orm), written from this project's callers:
 * the OrmSQLiteHelper of one database file, with its version and entity classes.
 */
package info.breezes.orm;

import android.content.Context;

public class SimpleOrmSQLiteHelper extends OrmSQLiteHelper {

    public SimpleOrmSQLiteHelper(Context context, String name, int version, Class[] tables) {
        super(context, name, version, tables);
    }
}
