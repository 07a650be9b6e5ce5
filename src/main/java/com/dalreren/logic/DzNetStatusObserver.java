/*
 * Base class for callbacks; subclasses implement update to receive each action's result code and
 * field map.
 */
package com.dalreren.logic;

import java.io.Serializable;
import java.util.Map;

/** The app's observer of an SDK action: SystemUtils.notifyObserver hands it each result. */
public abstract class DzNetStatusObserver implements Serializable {
    public abstract void update(int what, Map map);
}
