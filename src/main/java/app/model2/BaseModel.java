package app.model2;

import java.util.Collections;
import java.util.List;

/**
 * Base class for Model implementations.
 */
public abstract class BaseModel implements Model {
    
    /**
     * Returns the shared immutable empty list; attempts to add elements throw.
     */
    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }
}
