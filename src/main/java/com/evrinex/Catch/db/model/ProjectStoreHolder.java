package com.evrinex.Catch.db.model;

// Holds the shared ProjectStore instance.
class ProjectStoreHolder {
    /**
     * Built when getInstance first touches this class, then shared by every caller.
     */
    static ProjectStore INSTANCE = new ProjectStore();
}
