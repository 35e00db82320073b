/*
 * Records whether the service is running in two places: the static StatusProvider.serviceRunning
 * flag and a lock file in the app's files directory. The flag is set before the file is touched.
 */
package solterix;

import com.github.kr328.clash.service.StatusProvider;

import app.main.AppScope;

import java.io.File;

import kotlin.io.FilesKt;

public final class ServiceStatusWriter {
   public static void setServiceRunning(boolean running) {
      try {
         StatusProvider.serviceRunning = running;
         File lockFile = FilesKt.resolve(AppScope.INSTANCE.getApplication().getFilesDir(), "service_running.lock");
         if (running) {
            // createNewFile returns false when the file already exists and delete returns false
            // when it is missing; both results are ignored, so repeated calls are harmless.
            lockFile.createNewFile();
         } else {
            lockFile.delete();
         }
      } catch (Throwable error) {
         // An IOException from createNewFile, or any other Throwable, leaves by this path
         // unchanged and undeclared; the flag has already been set by then.
         throw rethrow(error);
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
