/*
 * Base for the Lucene-backed repositories: it opens one index directory under a configured base
 * path, either for writing or for searching. Subclasses build Field collections and hand them to
 * store, or query through the searcher. A writing instance must end with closeForWriting so the
 * added documents are committed and the writer is released.
 */
package sk.lorbetia.bifrost.repositories;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.store.NIOFSDirectory;
import org.apache.lucene.util.Version;

import sk.lorbetia.bifrost.repositories.exceptions.RepositoryException;
import sk.lorbetia.bifrost.repositories.exceptions.RepositoryWritingException;

public class LuceneRepository {

    public static enum Mode {
        WRITE, READ
    }

    /**
     * Only one of writer and searcher is set, depending on the mode. store, clear and
     * closeForWriting need WRITE mode, and searches need READ mode.
     */
    protected IndexWriter writer;
    protected IndexSearcher searcher;

    public LuceneRepository(String indexStorage, Mode mode) {
        try (BufferedReader reader = new BufferedReader(new FileReader("conf/index-location.conf"))) {
            // Only the first line of the config file is used, as the base directory. Example:
            // "idx" becomes "idx/", and with indexStorage "keywords" the directory is
            // "idx/keywords".
            String indexBasePath = reader.readLine();
            if(!indexBasePath.endsWith("/"))
                indexBasePath += "/";
            NIOFSDirectory directory = new NIOFSDirectory(new File(indexBasePath + indexStorage));
            switch (mode) {
            case WRITE:
                writer = new IndexWriter(directory, new StandardAnalyzer(Version.LUCENE_CURRENT), IndexWriter.MaxFieldLength.UNLIMITED);
                break;
            case READ:
                searcher = new IndexSearcher(directory);
                break;
            default:
                throw new RuntimeException("Unknown mode: " + mode);
            }

        } catch (CorruptIndexException e) {
            // Lucene failures are rethrown as RepositoryException, which the constructor does not
            // declare, so callers get an unchecked exception.
            throw new RepositoryException(e);
        } catch (LockObtainFailedException e) {
            throw new RepositoryException(e);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    public void store(Collection<Field> fields) throws RepositoryWritingException {
        Document doc = new Document();
        for (Field field : fields)
            doc.add(field);

        try {
            // Adding does not commit; the document reaches searchers only after a commit or
            // closeForWriting.
            writer.addDocument(doc);
        } catch (CorruptIndexException e) {
            throw new RepositoryWritingException(e);
        } catch (IOException e) {
            throw new RepositoryWritingException(e);
        }
    }

    public void clear() {
        try {
            writer.deleteAll();
            // Committing at once makes the wipe durable and visible without closing the writer.
            writer.commit();
        } catch (IOException e) {
            throw new RepositoryWritingException(e);
        }
    }

    public void closeForWriting() {
        try {
            writer.close();
        } catch (CorruptIndexException e) {
            throw new RepositoryException("Could not close the index", e);
        } catch (IOException e) {
            throw new RepositoryException("Could not close the index", e);
        }
    }

}
