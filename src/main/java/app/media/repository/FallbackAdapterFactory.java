/*
 * Moshi factory that, for exactly one class, wraps the next adapter in the chain with
 * PrivateRepository.FallbackAdapter, so a parse failure yields a fixed fallback value.
 */
package app.media.repository;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

final class FallbackAdapterFactory implements JsonAdapter.Factory {
    final Class targetType;
    final Object fallbackValue;

    FallbackAdapterFactory(Class targetType, Object fallbackValue) {
        this.targetType = targetType;
        this.fallbackValue = fallbackValue;
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        // Only the identical Class object matches; a parameterized type such as Map<String,
        // String> falls through to other factories.
        if (targetType != type) {
            return null;
        }

        JsonAdapter<Object> nextAdapter = moshi.nextAdapter(this, targetType, annotations);
        return new PrivateRepository.FallbackAdapter<>(nextAdapter, fallbackValue);
    }
}
