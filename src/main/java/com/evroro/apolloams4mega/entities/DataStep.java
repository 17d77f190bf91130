package com.evroro.apolloams4mega.entities;

/**
 * The data passed through DataStepManager between steps. No caller reads anything from it yet, so
 * it has no members.
 */
public class DataStep {
}
