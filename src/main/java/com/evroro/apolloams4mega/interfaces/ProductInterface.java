/*
 * Callback that passes a selected product together with the integer quantity chosen for it.
 */
package com.evroro.apolloams4mega.interfaces;

import com.evroro.apolloams4mega.entities.Products;

public interface ProductInterface {

    void onProductSelected(Products product, int qty);
}
