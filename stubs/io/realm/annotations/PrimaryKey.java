// Stand-in for Realm Java (io.realm.annotations.PrimaryKey): marks the field whose value
// identifies a stored row; insertOrUpdate replaces the row with the same value. Kept at run time
// because this stand-in reads it by reflection (Realm reads it in its annotation processor).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
