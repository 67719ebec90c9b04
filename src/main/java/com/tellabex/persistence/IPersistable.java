package com.tellabex.persistence;

/**
 * Interface to be supported by persistable Java objects.
 */

public interface IPersistable {
}
