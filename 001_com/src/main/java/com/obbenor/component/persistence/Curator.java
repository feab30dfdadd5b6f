package com.obbenor.component.persistence;

import com.obbenor.component.persistence.jdbc.DataSourceConfigBean;
import com.obbenor.component.persistence.jdbc.dao.DatabaseCommand;
import com.obbenor.component.persistence.persistors.ByteArrayPersistor;
import com.obbenor.component.persistence.persistors.JdbcPersistor;
import com.obbenor.component.persistence.persistors.PropertiesFilePersistor;
import com.obbenor.component.persistence.persistors.SerializableFilePersistor;
import com.obbenor.component.persistence.persistors.StringFilePersistor;
import com.obbenor.component.persistence.persistors.XmlDecoratorPersistor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * The curator uses a persistor for each specific type. The persistor is found lazily at runtime
 * by asking each persistor in the chain for a locator until the first non null locator.
 * This locator holds the persistor that can handle that type. 
 * For future dispatches during the lifetime of this curator, the object type will be picked from map and that particular persistor is used. 
 *
 */
public class Curator implements PersistorManager {

	/**
	 * Cache from class name to the persistor that handles it. It is filled by
	 * registerPersistor(Class, ...) and by chain searches, and an entry found here skips the chain
	 * search.
	 */
	private Map persistorMap = new HashMap();
	private Persistor jdbcPersistor;

	/**
	 * Search chain, asked front to back. The first persistor that returns a non-null locator wins,
	 * so order decides which persistor owns a type.
	 */
	private List persistors = new ArrayList();

	public Curator() {
		persistors.add( new XmlDecoratorPersistor( this,
				DataSourceConfigBean.class));
		persistors.add( new StringFilePersistor());
		persistors.add( new PropertiesFilePersistor());
		persistors.add( new ByteArrayPersistor());
		persistors.add( new SerializableFilePersistor());
	}

	public Curator(DataSource ds) throws PersistenceException {
		this();
		// inserted right after the first persistor in the chain
		try {
			// this() always adds five persistors, so index is 1. The JDBC persistor therefore sits
			// right after the XML decorator and is asked before the file and byte-array
			// persistors.
			int index = persistors.size() > 0 ? 1 : 0;
			persistors.add( 
					index, 
					jdbcPersistor = new JdbcPersistor( ds ) );
		} catch(Exception ex) {
			// Any failure while building the JDBC persistor surfaces as PersistenceException.
			throw new PersistenceException( ex );
		}
	}

	public void registerPersistor( Class type, Persistor persistor ) {
		persistorMap.put( type.getName(), persistor );
	}

	/**
	 * The index is a position in the search chain; a lower index is asked earlier.
	 */
	public void registerPersistor( int index, Persistor persistor ) {
		persistors.add( index, persistor );
	}

	// searches through all the persistors

	public Locator lookup( Class type, Serializable oid ) throws PersistenceException {
		Persistor p = findPersistor( type );
		return ( p == null ) ? null : p.lookup( type, oid );
	}

	/**
	 * Returns null for a null type or when no persistor accepts the type. Misses are not cached,
	 * so such a type is searched again on every call.
	 */
	private Persistor findPersistor( Class type ) throws PersistenceException {
		if ( type == null )
			return null;
		
		String className = type.getName();
		Persistor p = (Persistor)persistorMap.get( className );
		if ( p == null ) {
			Locator loc = null;
			Iterator itor = persistors.iterator();
			while ( itor.hasNext() ) {
				Persistor persistor = (Persistor)itor.next();
				// A null oid only probes whether this persistor handles the type.
				loc = persistor.lookup( type, null );
				if ( loc == null ) 
					continue;
				p = loc.getPersistor();
				// Keyed by exact class name, so a subclass gets its own search and cache entry.
				persistorMap.put( className, p );
				break;
			}
		}
		return p;
	}

	public Locator store( Object object ) throws PersistenceException {
		// object must not be null; getClass() is called on it.
		Persistor p = findPersistor( object.getClass() );
		return ( p == null ) ? null : p.store( object );
	}

	public Collection retrieve( Query query ) throws PersistenceException {
		return query.getPersistor().retrieve( query );
	}

	public Object retrieve( Locator locator ) throws PersistenceException {
		return locator.getPersistor().retrieve( locator );
	}

	public Locator update( Locator locator, Object object ) throws PersistenceException {
		// With a null object, the locator's own persistor is used. Otherwise the persistor is
		// resolved again from the object's runtime class and the locator's oid.
		Locator loc = ( object == null ) ? locator : lookup( object.getClass(), locator.getOid());
		return ( loc == null ) ? null : loc.getPersistor().update( locator, object );
	}

	public boolean delete( Locator locator ) throws PersistenceException {
		return locator.getPersistor().delete( locator );
	}

   public Object execute( DatabaseCommand command ) throws PersistenceException {
	   // jdbcPersistor is only set by the DataSource constructor. A null command returns null
	   // without using it.
	   if ( command != null && jdbcPersistor == null )
		   throw new PersistenceException( new IllegalStateException( "no DataSource configured" ) );
	   return ( command == null ) ? null : jdbcPersistor.execute( command );
   }

   public Query ask( Class type ) throws PersistenceException {
	   Persistor p = findPersistor( type );
	   return ( p == null ) ? null : p.ask( type );
	}

}
