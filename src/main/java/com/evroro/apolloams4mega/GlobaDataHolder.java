/*
 * Keeps one process-wide holder of a product list and a project list, created on the first call to
 * getGlobaDataHolder and shared by every caller that goes through it.
 */
package com.evroro.apolloams4mega;

import com.evroro.apolloams4mega.entities.Products;
import com.evroro.apolloams4mega.entities.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GlobaDataHolder {
    private static GlobaDataHolder globaDataHolder;
    private List<Products> shoppingList;
    private List<Project>projectList;

    public GlobaDataHolder(){
        // Starts with empty synchronized lists; the setters store whatever list they are given, so
        // after a set the getter returns that list instead.
        shoppingList= Collections.synchronizedList(new ArrayList<Products>());
        projectList=Collections.synchronizedList(new ArrayList<Project>());
    }


    public static GlobaDataHolder getGlobaDataHolder(){
        if(globaDataHolder ==null){
            globaDataHolder =new GlobaDataHolder();
        }
        return globaDataHolder;

    }
    public List<Products> getShoppingList() {
        return shoppingList;
    }

    public void setShoppingList(List<Products> shoppingList) {
        this.shoppingList = shoppingList;
    }

    public List<Project> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<Project> projectList) {
        this.projectList = projectList;
    }

}
