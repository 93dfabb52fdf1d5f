package standin.host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Forge's mod loading, plainly, for the one mod on the class path: finds its @Mod class by the id
 * in META-INF/mods.toml, constructs it, registers its @Mod.EventBusSubscriber classes, loads its
 * configs from the game directory, then posts common setup. This host is a client with its own
 * server, so client-only subscribers are registered too.
 */
public final class Loader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private Loader() {
    }

    public static void load(Path gameDir) throws ReflectiveOperationException, IOException, URISyntaxException {
        FMLPaths.loadAbsolutePaths(gameDir);
        MinecraftForge.EVENT_BUS.clear();
        URL descriptor = ClassLoader.getSystemResource("META-INF/mods.toml");
        String modId;
        try (InputStream in = descriptor.openStream()) {
            List<Config> mods = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).get("mods");
            // Only the first mods entry is read; Forge loads every mod the file lists.
            modId = mods.get(0).get("modId");
        }

        List<String> modClasses = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(modRoot(descriptor))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                scan(Files.readAllBytes(file), modId, modClasses, subscribers);
            }
        }
        if (modClasses.size() != 1) {
            throw new IllegalStateException("Expected one @Mod(\"" + modId + "\") class, found " + modClasses);
        }

        EventBus modBus = new EventBus();
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId, modBus);
        Class.forName(modClasses.get(0)).getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        for (String name : subscribers) {
            Class<?> type = Class.forName(name);
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Forge registers a subscriber when its value includes the running side and its modid
            // matches; this host always counts as a client and does not check modid.
            if (Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (ModConfig config : context.getConfigs()) {
            // Configs of every type load from the config folder here; Forge reads server configs
            // from each world's serverconfig folder instead.
            config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new FMLCommonSetupEvent());
    }

    /** The class folder that holds the mod's descriptor, as in the tests and the start. */
    private static Path modRoot(URL descriptor) throws URISyntaxException {
        return Path.of(descriptor.toURI()).getParent().getParent();
    }

    /** Reads a class's annotations without loading it, so mixin classes stay unloaded. */
    private static void scan(byte[] bytes, String modId, List<String> modClasses, List<String> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (SUBSCRIBER.equals(descriptor)) {
                    subscribers.add(name);
                } else if (MOD.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String key, Object value) {
                            if (key.equals("value") && value.equals(modId)) {
                                modClasses.add(name);
                            }
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE);
    }
}
