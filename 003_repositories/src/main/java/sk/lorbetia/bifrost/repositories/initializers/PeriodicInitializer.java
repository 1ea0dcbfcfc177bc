/*
 * Lets an initializer read and store the time of its previous run.
 */
package sk.lorbetia.bifrost.repositories.initializers;

import java.util.Date;

public interface PeriodicInitializer {

    public Date lastUpdate();
    
    public void writeLastUpdate(Date date);

}
