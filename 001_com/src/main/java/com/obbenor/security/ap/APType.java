package com.obbenor.security.ap;

/**
 * The main abstract type of the licensing object.  This super class is extended by each
 * license type such as B, D, etc.  An APType is an individual license
 * type (line in the Access Profile key).
 *
 */
public abstract class APType
{
        /**
         * Each object must identify it's type a String.
         */
        String type = null;

        /**
         * Each object must identify it's key value a String.
         */
        String key = null;

        /**
         * Require the subclasses to be able to return the key value.
         */
        public abstract String getKey();

        /**
         * Require the subclasses to be able to return the type (license line type)
         */
        public abstract String getType();

        /**
         * This takes the string line representing the object from the key and
         * performs the necessary conversions and splitting to fill the object
         * attributes.
         *
         * @param line is the String representing the object in the Access Profile key.
         */
        public abstract void setContext(String line);

}
