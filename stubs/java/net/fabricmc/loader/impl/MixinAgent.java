// Stand-in for the mixin side of Fabric Loader: a java agent that hands every mixin config listed in
// fabric.mod.json to the real Mixin library, through the small service below, before any game class loads.
package net.fabricmc.loader.impl;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformer;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class MixinAgent {
    private static Instrumentation instrumentation;
    private static IMixinTransformer transformer;

    private MixinAgent() {}

    public static void premain(String arguments, Instrumentation inst) throws Exception {
        instrumentation = inst;
        MixinBootstrap.init();
        for (String config : FabricLoader.getInstance().getMixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                // Only classes that the system class loader defines are transformed, and the
                // Mixin, ASM, com/google and loader packages are passed over. Fabric Loader
                // applies mixins inside its own Knot class loader instead of through a java agent.
                if (loader != ClassLoader.getSystemClassLoader() || name == null || skipped(name)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    byte[] result = transformer.transformClassBytes(dotted, dotted, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable error) {
                    // The JVM would swallow this and load the class unchanged: stop the start instead.
                    System.err.println("[OrD3n host] mixin failed on " + name);
                    error.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    /** Loads every mixin target now, so that a mixin that cannot apply stops the start. */
    public static void applyAll() {
        transformer.audit(MixinEnvironment.getCurrentEnvironment());
    }

    private static boolean skipped(String name) {
        return name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")
                || name.startsWith("com/google/") || name.startsWith("net/fabricmc/loader/");
    }

    /** The Mixin service: everything comes from the system class loader; no other transformers. */
    public static final class Service extends MixinServiceAbstract
            implements IClassProvider, IClassBytecodeProvider, IClassTracker, ITransformerProvider {
        @Override
        public String getName() {
            return "OrD3n host";
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void offer(IMixinInternal internal) {
            super.offer(internal);
            if (internal instanceof IMixinTransformerFactory factory) {
                transformer = factory.createTransformer();
            }
        }

        @Override
        protected ILogger createLogger(String name) {
            return new LoggerAdapterConsole(name) {
                @Override
                public void log(Level level, String message, Object... params) {
                    // Info, debug and trace messages are dropped here. Fabric Loader instead
                    // forwards Mixin's log to its own logger.
                    if (level.compareTo(Level.WARN) <= 0) System.err.println("[mixin] " + level + " " + message
                            + (params.length > 0 ? " " + Arrays.toString(params) : ""));
                }

                @Override
                public void log(Level level, String message, Throwable thrown) {
                    if (level.compareTo(Level.WARN) <= 0) {
                        System.err.println("[mixin] " + level + " " + message);
                        thrown.printStackTrace();
                    }
                }
            };
        }

        @Override
        public IClassProvider getClassProvider() {
            return this;
        }

        @Override
        public IClassBytecodeProvider getBytecodeProvider() {
            return this;
        }

        @Override
        public ITransformerProvider getTransformerProvider() {
            return this;
        }

        @Override
        public IClassTracker getClassTracker() {
            return this;
        }

        @Override
        public IMixinAuditTrail getAuditTrail() {
            return null;
        }

        @Override
        public Collection<String> getPlatformAgents() {
            return List.of();
        }

        @Override
        public IContainerHandle getPrimaryContainer() {
            return new ContainerHandleVirtual(getName());
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            return ClassLoader.getSystemResourceAsStream(name);
        }

        @Override
        public URL[] getClassPath() {
            return new URL[0];
        }

        @Override
        public Class<?> findClass(String name) throws ClassNotFoundException {
            return Class.forName(name, true, ClassLoader.getSystemClassLoader());
        }

        @Override
        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
        }

        @Override
        public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
            return findClass(name, initialize);
        }

        @Override
        public ClassNode getClassNode(String name) throws ClassNotFoundException {
            return getClassNode(name, true, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
            return getClassNode(name, runTransformers, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
                throws ClassNotFoundException {
            try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                ClassNode node = new ClassNode();
                new ClassReader(in).accept(node, readerFlags);
                return node;
            } catch (java.io.IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }

        @Override
        public void registerInvalidClass(String name) {
        }

        @Override
        public boolean isClassLoaded(String name) {
            for (Class<?> type : instrumentation.getAllLoadedClasses()) {
                if (type.getName().equals(name)) return true;
            }
            return false;
        }

        @Override
        public String getClassRestrictions(String name) {
            return "";
        }

        @Override
        public Collection<ITransformer> getTransformers() {
            return List.of();
        }

        @Override
        public Collection<ITransformer> getDelegatedTransformers() {
            return List.of();
        }

        @Override
        public void addTransformerExclusion(String name) {
        }
    }

    /** Mixin's global properties: a plain map. */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new HashMap<>();

        private record Key(String name) implements IPropertyKey {
        }

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            return (T) values.get(((Key) key).name());
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            values.put(((Key) key).name(), value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) values.getOrDefault(((Key) key).name(), defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(((Key) key).name());
            return value == null ? defaultValue : value.toString();
        }
    }
}
