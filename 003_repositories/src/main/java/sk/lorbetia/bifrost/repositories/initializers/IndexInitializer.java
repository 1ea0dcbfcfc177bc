/*
 * Contract for anything that fills a search index in one call.
 */
package sk.lorbetia.bifrost.repositories.initializers;

public interface IndexInitializer {

    public void createIndex();

}
