/*
 * Callback through which a chosen Project is handed back to whoever listens for it.
 */
package com.evroro.apolloams4mega.interfaces;

import com.evroro.apolloams4mega.entities.Project;

public interface ProjectInterface {

    void onProjectSelected(Project project);
}
