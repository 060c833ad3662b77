package unnamed;

import java.io.Serializable;

/**
 * Base of the app's data objects: serializable (they travel in Intents and drafts) and cloneable
 * with a public clone (CollectionUtil.deepCopy). The clone is shallow unless a model overrides it.
 */
public class BaseModel implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
