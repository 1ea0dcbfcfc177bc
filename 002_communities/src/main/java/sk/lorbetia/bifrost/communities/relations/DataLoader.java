/*
 * Iterator contract for sources that yield each user's id together with a set of strings.
 */
package sk.lorbetia.bifrost.communities.relations;

import java.util.Iterator;
import java.util.Set;

import sk.lorbetia.bifrost.repositories.UserData;

public interface DataLoader extends Iterator<UserData<Set<String>>>
{

}
