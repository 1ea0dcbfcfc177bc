/*
 * Runs the keyword initializer, then the query initializer, printing each class name first. Both
 * are built up front, so a missing last-update file aborts before any indexing.
 */
package sk.lorbetia.bifrost.repositories.initializers;

public class IndexInitializerRunner {

    public static void main(String[] args) throws Exception {
        IndexInitializer[] initializers = {
                new KeywordIndexInitializer(),
                new QueryIndexInitializer()
        };
        for (IndexInitializer initializer : initializers) {
            System.out.println(initializer.getClass().getSimpleName());
            initializer.createIndex();
        }
    }

}
