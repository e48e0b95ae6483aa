/*
 * Declares an empty class with no members.
 */
package com.alrelix.database

class Test
