/*
 * Reads and writes rows of the tb_image table through the static helpers of TbBaseDAO. Queries are
 * built as SQL strings and go through the private getList(String), which turns each DataSet row
 * into a TbImageObj, and getFirst takes the first of those. Updates and the delete instead pass
 * the code as a bound argument to a "code=?" clause. String values placed inside a query go
 * through escape first, while int arguments are concatenated as plain numbers. Most change methods
 * also stamp changeAt with the current time, which is the column getListFinishByType sorts on.
 */
package cn.weltalia.app.no.war.database;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvanix.framework.database.DataSet;
import com.cyvanix.framework.database.dao.TbBaseDAO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Has only static members; single-row lookups, every update and the delete all match on the code
 * column.
 */
public class TbImageDAO extends TbBaseDAO {
    private final static String tbName = "tb_image";

    @Nullable
    public static TbImageObj getDataByCode(String code){
        // escape doubles any single quote, so a code such as a'b becomes 'a''b' in the SQL;
        // getFirst returns null when no row matches.
        String sql = "Select * From " + tbName+" Where `code`='"+escape(code)+"'";
        return getFirst(sql);
    }

    @NonNull
    public static ArrayList<TbImageObj> getExList(int lockType){
        // Returns every row whose lockType differs from the argument, oldest createAt first;
        // getList(int) returns the complementary rows.
        String sql = "Select * From " + tbName+" Where `lockType` !="+lockType+" ORDER BY `createAt` ASC";
        return getList(sql);
    }

    @NonNull
    public static ArrayList<TbImageObj> getList(int lockType){
        String sql = "Select * From " + tbName+" Where `lockType`="+lockType+" ORDER BY `createAt` ASC";
        return getList(sql);
    }

    /**
     * SQLite reads LIMIT a,b as skip a rows and then return up to b, so page acts as a row offset:
     * page 20 with count 10 returns rows 21 to 30 in createAt order.
     */
    public static ArrayList<TbImageObj> getList(int page, int count){
        String sql = "Select * From "+tbName+" ORDER By `createAt` ASC LIMIT "+page+","+count;
        return getList(sql);
    }

    /**
     * Maps each field to the column of the same name; isLocal and isFinish are written as 1 or 0
     * to match the ==1 checks in getList(String). Columns not put here, such as isPlaying, are
     * left to the table definition.
     */
    public static long add(TbImageObj obj){
        ContentValues values = new ContentValues();
        values.put("code", obj.code);
        values.put("data", obj.data);
        values.put("isBuy", obj.isBuy);
        values.put("lockType", obj.lockType);
        values.put("version", obj.version);
        values.put("isLocal", obj.isLocal ? 1:0);
        values.put("showAt", obj.showAt);
        values.put("createAt", obj.createAt);
        values.put("changeAt", obj.changeAt);
        values.put("isFinish", obj.isFinish?1:0);
        values.put("playTime", obj.playTime);
        values.put("nameMap", obj.nameMap);
        values.put("maxSize", obj.maxSize);
        values.put("type", obj.type);
        return insert(tbName,null,values);
    }

    /**
     * Unlike most change methods this leaves changeAt untouched, so the rewrite does not move the
     * row in changeAt ordering.
     */
    public static long change(String code,String data,String nameMap,int lockType){
        ContentValues values = new ContentValues();
        values.put("data", data);
        values.put("nameMap", nameMap);
        values.put("lockType", lockType);
        return update(tbName,values,"code=?",new String[]{code});
    }



    /**
     * Only ever sets isBuy to 1; no method in this class clears it again.
     */
    public static long changeBuy(String code){
        ContentValues values = new ContentValues();
        values.put("isBuy", 1);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static long changeFinish(String code,boolean isFinish){
        ContentValues values = new ContentValues();
        values.put("isFinish", isFinish?1:0);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static long changeImagePath(String code,String imagePath){
        ContentValues values = new ContentValues();
        values.put("imagePath", imagePath);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static long changeLockType(String code,int lockType){
        ContentValues values = new ContentValues();
        values.put("lockType", lockType);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static long changePath(String code,String imagePath,String path){
        ContentValues values = new ContentValues();
        values.put("imagePath", imagePath);
        values.put("path", path);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static long changePlayTime(String code,int playTime){
        ContentValues values = new ContentValues();
        values.put("playTime", playTime);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    /**
     * isPlaying is the flag both DayNotPlay queries filter on, so setting it true removes the row
     * from their results.
     */
    public static long changePlaying(String code,boolean isPlaying){
        ContentValues values = new ContentValues();
        values.put("isPlaying", isPlaying?1:0);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    /**
     * Like change, this leaves changeAt as it was.
     */
    public static long changeShowAt(String code,long showAt){
        ContentValues values = new ContentValues();
        values.put("showAt", showAt);
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static long changeTip(String code,boolean isTip){
        ContentValues values = new ContentValues();
        values.put("isTip", isTip?1:0);
        values.put("changeAt",System.currentTimeMillis());
        return update(tbName,values,"code=?",new String[]{code});
    }

    public static boolean containsCode(String code) {
        // ifNull wraps the subquery so the result is always exactly one row: 1 when some row has
        // this code, 0 when none does; limit 1 stops at the first match.
        Cursor cursor = rawQueryCursor("select ifNull((select 1 from " + tbName + " where `code`='" + escape(code) + "' limit 1), 0)");
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    return cursor.getInt(0) == 1;
                }
            } finally {
                cursor.close();
            }
        }
        // Reached when the cursor is null or yields no row.
        return false;
    }

    public static long delByCode(String code){
        return delete(tbName,"code=?",new String[]{code});
    }

    /**
     * Collecting into a HashSet drops duplicate codes and does not keep the createAt order of the
     * query.
     */
    public static HashSet<String> getCodeList(){
        String sql = "Select `code` From " + tbName+" ORDER BY `createAt` ASC";
        HashSet<String> dataList = new HashSet<>();
        Cursor cursor = rawQueryCursor(sql);
        if(cursor!=null){
            try {
                while (cursor.moveToNext()) {
                    String data = getStringByColumn(cursor,"code");
                    dataList.add(data);
                }
            }finally {
                cursor.close();
            }
        }
        return dataList;
    }




    /**
     * Rows of type TbImageObj.TYPE_2 whose isPlaying flag is 0, in no defined order since the
     * query has no ORDER BY.
     */
    public static ArrayList<TbImageObj> getCodeListDayNotPlay(){
        String sql = "Select * From " + tbName+" Where `isPlaying`=0 And `type`="+TbImageObj.TYPE_2;
        return getList(sql);
    }

    /**
     * Same filter as getCodeListDayNotPlay but returns only the code values, in cursor order and
     * with duplicates kept.
     */
    public static ArrayList<String> getCodeSetDayNotPlay(){
        String sql = "Select * From " + tbName+" Where `isPlaying`=0 And `type`="+TbImageObj.TYPE_2;
        ArrayList<String> dataList = new ArrayList<>();
        Cursor cursor = rawQueryCursor(sql);
        if(cursor!=null){
            try {
                while (cursor.moveToNext()) {
                    String path = getStringByColumn(cursor,"code");
                    dataList.add(path);
                }
            }finally {
                cursor.close();
            }
        }
        return dataList;
    }



    //---公共方法---
    //转义SQL字符串字面量中的单引号
    private static String escape(String value){
        // Only single quotes are doubled; a null passes through and turns into the text null once
        // concatenated into the query.
        return value == null ? null : value.replace("'", "''");
    }

    @Nullable
    private static TbImageObj getFirst(@NonNull String sql){
        // Loads every matching row before taking the first, so the query itself must order or
        // narrow the rows.
        ArrayList<TbImageObj> list = getList(sql);
        if(list.size()>0){
            return list.get(0);
        }else{
            return null;
        }
    }

    @NonNull
    public static ArrayList<TbImageObj> getList(){
        String sql = "Select * From " + tbName+" ORDER BY `createAt` ASC";
        return getList(sql);
    }

    @NonNull
    private static ArrayList<TbImageObj> getList(@NonNull String sql){
        ArrayList<TbImageObj> dataList = new ArrayList<>();
        // A null result from rawQuery yields an empty list, which is why this method never returns
        // null.
        List<DataSet> list = rawQuery(sql);
        if(list!=null){
            for(DataSet dataSet:list){
                TbImageObj tbBookObj = new TbImageObj();
                tbBookObj.code = dataSet.getString("code");
                tbBookObj.data = dataSet.getString("data");
                // Boolean columns count as true only when stored as 1; any other value reads as
                // false.
                tbBookObj.isBuy = dataSet.getInt("isBuy")==1;
                tbBookObj.lockType = dataSet.getInt("lockType");
                tbBookObj.version = dataSet.getInt("version");
                tbBookObj.isLocal = dataSet.getInt("isLocal")==1;
                tbBookObj.isFinish = dataSet.getInt("isFinish")==1;
                tbBookObj.showAt = dataSet.getLong("showAt");
                tbBookObj.playTime = dataSet.getInt("playTime");
                tbBookObj.createAt = dataSet.getLong("createAt");
                tbBookObj.changeAt = dataSet.getLong("changeAt");
                tbBookObj.nameMap = dataSet.getString("nameMap");
                tbBookObj.maxSize = dataSet.getInt("maxSize");
                tbBookObj.type = dataSet.getInt("type");
                tbBookObj.isPlaying = dataSet.getInt("isPlaying")==1;
                dataList.add(tbBookObj);
            }
        }
        return dataList;
    }

    @NonNull
    public static ArrayList<TbImageObj> getListBySize(int minSize, int maxSize){
        // Selects unfinished TYPE_1 rows with maxSize in the half-open range (minSize, maxSize]:
        // minSize 10 and maxSize 20 match 11 through 20, so adjacent ranges such as 0 to 10 and 10
        // to 20 never share a row.
        String sql = "Select * From " + tbName+
                " Where `maxSize`<="+maxSize+
                " And `maxSize`>"+minSize+
                " And `isFinish`=0 And `type`="+TbImageObj.TYPE_1
                +" ORDER BY `maxSize` ASC";
        return getList(sql);
    }

    @NonNull
    public static ArrayList<TbImageObj> getListByType(int type){
        // Ordered by code rather than by createAt like most other queries here.
        String sql = "Select * From " + tbName+" Where `type`="+type+" ORDER BY `code` ";
        return getList(sql);
    }

    @NonNull
    public static ArrayList<TbImageObj> getListFinishByType(int type){
        // Finished rows of one type, most recently changed first; changeFinish and the other
        // stamping change methods set the changeAt used here.
        String sql = "Select * From " + tbName+" Where `isFinish`= 1 And `type`="+type+" ORDER BY `changeAt` DESC";
        return getList(sql);
    }

    @Nullable
    public static TbImageObj getListByName(String name){
        // Matches the argument against the code column exactly, like getDataByCode, and returns
        // the first row or null.
        String sql = "Select * From " + tbName+" WHERE `code`='"+escape(name)+"' ORDER BY `createAt` ASC";
        return getFirst(sql);
    }
}
