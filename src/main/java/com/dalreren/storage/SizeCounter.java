/*
 * Mutable byte total that ExpiredFileFilter adds to and RecordCleanTask reads.
 */
package com.dalreren.storage;

class SizeCounter {
    long total = 0;
    SizeCounter() {
        super();
    }
}
