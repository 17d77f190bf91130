/*
 * Contract for storing a DataStep and reading the stored one back later.
 */
package com.evroro.apolloams4mega.interfaces;

import com.evroro.apolloams4mega.entities.DataStep;

public interface DataStepManager {

    void saveData(DataStep dataStep );

    DataStep getData();
}
