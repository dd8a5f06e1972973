/*
 * Builds a CapabilityManager over SQLite-backed capability storage, giving it one VersionMigration
 * filter and the fixed version list 0 and 1; each call creates a new storage and manager.
 */
package app.prefs;

import android.content.Context;

import app.capability.CapabilityFilter;
import app.capability.CapabilityManager;
import app.capability.SqliteCapabilityStorage;
import filters.VersionMigration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DatabaseFactory {

   private static final List<Integer> VERSIONS = Arrays.asList(0, 1);

   public static CapabilityManager create(Context context)
   {
      List<CapabilityFilter> filters = new ArrayList<>();
      filters.add(new VersionMigration());

      SqliteCapabilityStorage storage = new SqliteCapabilityStorage(1, context);
      CapabilityManager manager = new CapabilityManager(storage, filters, VERSIONS);
      return manager;
   }
}
