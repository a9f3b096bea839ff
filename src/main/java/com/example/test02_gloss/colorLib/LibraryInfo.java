/*
 * Record for one standard library, with public fields read and written directly; the second
 * constructor copies another record.
 */
package com.example.test02_gloss.colorLib;

public class LibraryInfo{
    public short _id;                //标准库编号
    public String _name;              //标准库名称
    public String _datetime;          //时间
    public String _remark;            //描述
    public byte _type;               //标准库类型
    public int _count;               //标准库数目

    public LibraryInfo() {
    }

    /**
     * Copies field by field, so the two records share their string objects, which cannot change
     * because Java strings are immutable.
     */
    public LibraryInfo(LibraryInfo libInfo) {
        _id = libInfo._id;
        _name = libInfo._name;
        _datetime = libInfo._datetime;
        _remark = libInfo._remark;
        _type = libInfo._type;
        _count = libInfo._count;
    }
}
