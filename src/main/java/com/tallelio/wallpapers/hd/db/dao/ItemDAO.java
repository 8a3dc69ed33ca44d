/*
 * The DAO of the favorites table, keyed by the generated id. Lookups and deletes go by the
 * wallpaper_id column, where a ringtone is stored under its negated id.
 */
package com.tallelio.wallpapers.hd.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.tallelio.wallpapers.hd.db.tables.Item;

import java.sql.SQLException;
import java.util.List;

public class ItemDAO extends BaseDaoImpl<Item, Integer> {

    public ItemDAO(ConnectionSource connectionSource, Class<Item> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<Item> getAllItems() throws SQLException {
        return queryForAll();
    }

    /**
     * The favourites stored under this id (negative for a ringtone). Despite its name it matches
     * the id, not the name.
     */
    public List<Item> getItemByName(int wallpaperId) throws SQLException {
        // SelectArg binds the id as a parameter. The result is an empty list when the id isn't a
        // favourite, and it has several rows if the same id was saved more than once.
        return queryBuilder().where().eq(Item.WALLPAPER_ID, new SelectArg(wallpaperId)).query();
    }

    public int deleteItem(int wallpaperId) throws SQLException {
        DeleteBuilder<Item, Integer> deleteBuilder = deleteBuilder();
        // Matches every row with this id, so duplicates are removed together.
        deleteBuilder.where().eq(Item.WALLPAPER_ID, new SelectArg(wallpaperId));
        // Returns how many rows were deleted, which is 0 when none matched.
        return deleteBuilder.delete();
    }
}
