/*
 * Room data access interface for the Value table, whose rows hold NameAr, NameEn, val, type and a
 * selected flag. Callers insert rows and look them up by type, by val within a type, or by either
 * name within a type.
 */
package com.sy.forsa.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.sy.forsa.models.Value;

import java.util.List;

@Dao
public interface ValuesDao
{

    @Insert
    void insertItem(Value item);

    @Query("SELECT * FROM `Value` WHERE type = :type")
    List<Value> getListItem(String type);

    @Query("SELECT NameAr FROM `Value` WHERE type = :type")
    List<String> getListStringAr(String type);

    @Query("SELECT NameEn FROM `Value` WHERE type = :type")
    List<String> getListStringEn(String type);

    /**
     * COLLATE NOCASE binds to the val comparison only; type must match case exactly.
     */
    @Query("SELECT * FROM `Value` WHERE val = :val COLLATE NOCASE and type = :type")
    Value getItem(String val,String type);


    /**
     * Here COLLATE NOCASE binds to the type comparison only, so names must match case exactly.
     */
    @Query("SELECT val FROM `Value` WHERE (NameEn = :name or NameAr = :name) and type = :type  COLLATE NOCASE")
    String getItemValue(String name,String type);

    @Query("SELECT * FROM `Value` WHERE type = :type COLLATE NOCASE")
    Value getUrlGooglePlay(String type);
}
