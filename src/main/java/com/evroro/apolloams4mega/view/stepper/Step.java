package com.evroro.apolloams4mega.view.stepper;

/**
 * Marks a page of a step adapter. Implementations must be Fragments, because the adapter casts
 * each step to one.
 */
public interface Step {
}
