package com.quavavo.o2o.model;

import java.io.Serializable;

/**
 * One picture of the feedback form: its file path ("" for the "add" cell), whether it is picked and
 * its sort id (1: the "add" cell, 2: a picked picture).
 */
public class ImageItem implements Serializable {
    public String imagePath;
    public boolean isSelected;
    public int id;
}
