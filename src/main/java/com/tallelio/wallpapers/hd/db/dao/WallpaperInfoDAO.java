/*
 * The DAO of the downloads table; it adds a lookup by file name to the generic ORM operations.
 */
package com.tallelio.wallpapers.hd.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.tallelio.wallpapers.hd.db.tables.WallpaperInfoItem;

import java.sql.SQLException;
import java.util.List;

public class WallpaperInfoDAO extends BaseDaoImpl<WallpaperInfoItem, Integer> {

    public WallpaperInfoDAO(ConnectionSource connectionSource, Class<WallpaperInfoItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The rows saved for this file name, oldest first; a file downloaded twice has two.
     */
    public List<WallpaperInfoItem> getItemByName(String imageName) throws SQLException {
        // An exact match on image_name, bound as a parameter; an unknown name gives an empty list.
        return queryBuilder().where().eq(WallpaperInfoItem.IMAGE_NAME, new SelectArg(imageName)).query();
    }
}
