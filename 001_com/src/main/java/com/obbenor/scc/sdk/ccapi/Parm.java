/*
 * Holds one key, operator and value triple. The constructor validates it through a Validator that
 * works over a private map, and equality compares all three parts.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.HashMap;
import java.util.Map;

public class Parm {
	private String key;
	private String operator;
	private String value;
	private Map<String, Object> map = new HashMap<String, Object>();
	private Validator validator = new Validator(map);	

	/**
	 * Each argument goes into the map under the name the validator reads. Key and operator must be
	 * present, and value must be present and pass checkString1024. A CCException becomes an
	 * IllegalArgumentException thrown before any field is set.
	 */
	protected Parm(String key, String operator, String value) {
		try {
			map.put("_key", key);
			map.put("_operator", operator);
			map.put("value", value);
			validator.checkRequired("_key");
			validator.checkRequired("_operator" );
			validator.checkRequired("value");
			validator.checkString1024("value");
		
		} catch (CCException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
		
		this.key = key;
		this.operator = operator;
		this.value = value;
	}
	
	public String getKey() {
		return key;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Key "a", operator "=" and value "b" give "(a, =, b)".
	 */
	public String toString() {
		String s = "(" + key + ", " + operator + ", " + value + ")";
		return s;
	}

	@Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if(!(o instanceof Parm)) {
            return false;
        }
        Parm other = (Parm)o;
        if (!ApiUtils.objectsMatch(key, other.getKey())) {
            return false;
        }
        if (!ApiUtils.objectsMatch(operator, other.getOperator())) {
            return false;
        }
        if (!ApiUtils.objectsMatch(value, other.getValue())) {
            return false;
        }
        return true;
    }

    /**
     * Only the key is hashed, so Parms that differ only in operator or value share a hash.
     */
    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
