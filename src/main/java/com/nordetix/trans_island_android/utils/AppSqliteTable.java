/*
 * Reports whether the database table behind a short key such as "bcs" or "appVersion" exists, by
 * mapping the key to a bean class from EnumClass and asking DbUtils about that class.
 */
package com.nordetix.trans_island_android.utils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nordetix.trans_island_android.enum_class.EnumClass;

/**
 * @describe: 描述: 判断数据库中各个表是否已经存在
 */
public class AppSqliteTable {


    //查询对应类型的表是否存在
    public static boolean isTable(DbUtils dbUtils, String table){

        // Each recognised key returns its table check directly. Unknown keys, a null key (equals
        // on a literal just gives false) and a DbException all fall through to the final false.
        try {

            if ("bcs".equals(table)) {
                if (dbUtils.tableIsExist(EnumClass.BCS.getBeanClass())){
                    return true;
                }else{
                    return false;
                }
            }else if ("cls".equals(table)){
                if (dbUtils.tableIsExist(EnumClass.CLS.getBeanClass())) {
                    return true;
                }else{
                    return false;
                }
            }else if ("dqs".equals(table)){
                if (dbUtils.tableIsExist(EnumClass.DQS.getBeanClass())) {
                    return true;
                }else{
                    return false;
                }
            }else if ("jjrs".equals(table)){
                if (dbUtils.tableIsExist(EnumClass.JJRS.getBeanClass())) {
                    return true;
                }else{
                    return false;
                }
            }else if ("zds".equals(table)){
                if (dbUtils.tableIsExist(EnumClass.ZDS.getBeanClass())) {
                    return true;
                }else{
                    return false;
                }
            }else if ("zbs".equals(table)){
                // Key and constant names do not always match: "zbs" maps to ZBSS and
                // "userProvision" to USE.
                if (dbUtils.tableIsExist(EnumClass.ZBSS.getBeanClass())) {
                    return true;
                }else{
                    return false;
                }
            }else if ("xls".equals(table)){
                if (dbUtils.tableIsExist(EnumClass.XLS.getBeanClass())) {
                    return true;
                }else{
                    return false;
                }
            }else if ("userProvision".equals(table)){
                if (dbUtils.tableIsExist(EnumClass.USE.getBeanClass())) {
                    return true;
                }else{
                    return false;
                }
            }else if ("appVersion".equals(table)){
                if (dbUtils.tableIsExist(EnumClass.APPVERSION.getBeanClass())){
                    return true;
                }else{
                    return false;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A false result can therefore mean either that the table is missing or that the check
        // could not be made, and callers cannot tell which.
        return false;
    }
}
