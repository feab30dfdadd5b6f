package com.obbenor.component.persistence.persistors;

import com.obbenor.component.common.util.ClassUtil;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.persistence.Locator;
import com.obbenor.component.persistence.Persistor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LocatorBase implements Locator, Cloneable {
    protected Serializable oid;

    protected transient Object data;

    protected transient Persistor persistor;

    public LocatorBase() {}

    public LocatorBase(Persistor p, Serializable oid, Object data) {
        setPersistor(p);
        setOid(oid);
        setData(data);
    }

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public Serializable getOid() {
        return oid;
    }

    public void setOid(Serializable oid) {
        this.oid = oid;
    }

    @Override
    public Persistor getPersistor() {
        return persistor;
    }

    public void setPersistor(Persistor persistor) {
        this.persistor = persistor;
    }

    // Performs a shallow copy
    @Override
    public Object clone() {
        try {
            LocatorBase clone = (LocatorBase) super.clone();
            return clone;
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    /**
     * Serialization of Locator using default behavior.
     * 
     * <p>
     * <b>Note:</b> If persistor exists, then instead of serializing the
     * persistor (which may not be Serializable), the persistors class name is
     * serialized and an attempt to instantiate the class is made during
     * deserialization; a persistor class without a no-argument constructor,
     * such as the JDBC persistor, leaves the persistor null
     * </p>
     */
    private void writeObject(ObjectOutputStream oos)
            throws IOException {
        oos.defaultWriteObject();
        oos.writeBoolean(persistor != null);
        if (persistor != null) {
            oos.writeObject(persistor.getClass().getName());
        }
    }

    private void readObject(ObjectInputStream ois)
            throws ClassNotFoundException, IOException,
            ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        ois.defaultReadObject();
        if (ois.readBoolean()) {
            String className = (String) ois.readObject();
            try {
                persistor = (Persistor) Class.forName(className).newInstance();
            } catch (InstantiationException ex) {
                persistor = null;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof LocatorBase)) {
            return false;
        } else {
            LocatorBase other = (LocatorBase) obj;
            return StringUtil.areEqual(getOid(), other.getOid())
                    && ClassUtil.sameClass(getPersistor(), other.getPersistor());
        }
    }

    @Override
    public int hashCode() {
        int hash = 11;
        if (getOid() != null)
            hash *= getOid().hashCode();
        if (getPersistor() != null)
            hash += getPersistor().getClass().getName().hashCode();
        return hash;
    }

    /**
     * Returns a debug String representation of this Locator.
     * 
     * @return String a debug String representation of this Locator.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("persistor: ").append(persistor);
        sb.append(", oid: ").append(oid);
        sb.append(", data: ").append(data);
        return sb.toString();
    }

}
