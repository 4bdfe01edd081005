package com.velvivel.log;

/**
 * One saved file. toString gives the name, so ArrayAdapter's own filter searches by name.
 */
public class dtl_data {

    public String fname;
    public String fpath;
    public String fsize;

    public dtl_data(String fname, String fpath, String fsize) {
        this.fname = fname;
        this.fpath = fpath;
        this.fsize = fsize;
    }

    @Override
    public String toString() {
        return fname;
    }
}
