package com.elvefen.diverlog.android.lite.database.entities;

import java.io.Serializable;

/**
 * One dive folder: a CATEGORIES row's id and name, both kept as strings.
 */
public class CategoryData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String categoryId, categoryName;

    public CategoryData(String categoryId, String categoryName) {
        super();
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
