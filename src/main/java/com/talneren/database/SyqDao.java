package com.talneren.database;

/**
 * Type of a field of the player screen that nothing sets or reads.
 */
public class SyqDao {
}
