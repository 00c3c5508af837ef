/*
 * Defines twelve protobuf extensions that attach extra fields to metadata message types, and
 * registers all of them in a registry. Ten are repeated EntryProto lists and two hold a single
 * value. The static block builds every field when the class loads, so registerAllExtensions always
 * adds fully built objects. A parser needs a registry filled this way before it can read these
 * fields as typed values instead of unknown data.
 */
package proto;

import extensions.ExtensionRegistry;
import extensions.FieldType;
import extensions.ProtoMessage;

import java.util.List;

import metadata.ClassProto;
import metadata.ConstructorProto;
import metadata.EntryProto;
import metadata.FunctionProto;
import metadata.IndexedProto;
import metadata.MemberProto;
import metadata.PackageProto;
import metadata.TypeParameterProto;
import metadata.TypeProto;
import metadata.VersionRequirementProto;

public final class ProtoExtensions {
    public static final ProtoMessage.Extension<ClassProto, List<EntryProto>> classExtension;
    public static final ProtoMessage.Extension<FunctionProto, List<EntryProto>> functionExtension;
    public static final ProtoMessage.Extension<ConstructorProto, List<EntryProto>> constructorExtension;
    public static final ProtoMessage.Extension<MemberProto, List<EntryProto>> memberExtension;
    public static final ProtoMessage.Extension<MemberProto, List<EntryProto>> memberDeletedExtension;
    public static final ProtoMessage.Extension<MemberProto, List<EntryProto>> propertyExtension;
    public static final ProtoMessage.Extension<MemberProto, EntryProto.Item.Value> enumValueExtension;
    public static final ProtoMessage.Extension<PackageProto, List<EntryProto>> packageExtension;
    public static final ProtoMessage.Extension<TypeProto, List<EntryProto>> typeExtension;
    public static final ProtoMessage.Extension<IndexedProto, Integer> intExtension;
    public static final ProtoMessage.Extension<TypeParameterProto, List<EntryProto>> typeParameterExtension;
    public static final ProtoMessage.Extension<VersionRequirementProto, List<EntryProto>> versionRequirementExtension;

    static {
        // Field number 150 is reused across different containing types. This is allowed because
        // extension numbers are scoped to the message they extend.
        classExtension = ProtoMessage.newRepeatedExtension(ClassProto.DEFAULT_INSTANCE, EntryProto.DEFAULT_INSTANCE, 150, FieldType.MESSAGE, EntryProto.class);
        functionExtension = ProtoMessage.newRepeatedExtension(FunctionProto.DEFAULT_INSTANCE, EntryProto.DEFAULT_INSTANCE, 150, FieldType.MESSAGE, EntryProto.class);
        constructorExtension = ProtoMessage.newRepeatedExtension(ConstructorProto.DEFAULT_INSTANCE, EntryProto.DEFAULT_INSTANCE, 150, FieldType.MESSAGE, EntryProto.class);
        memberExtension = ProtoMessage.newRepeatedExtension(MemberProto.DEFAULT_INSTANCE, EntryProto.DEFAULT_INSTANCE, 150, FieldType.MESSAGE, EntryProto.class);
        // On MemberProto the numbers 150, 151, 152 and 153 are all distinct, as the extensions of
        // one message must be; a new MemberProto extension needs a number outside these four.
        memberDeletedExtension = ProtoMessage.newRepeatedExtension(MemberProto.DEFAULT_INSTANCE, EntryProto.DEFAULT_INSTANCE, 152, FieldType.MESSAGE, EntryProto.class);
        propertyExtension = ProtoMessage.newRepeatedExtension(MemberProto.DEFAULT_INSTANCE, EntryProto.DEFAULT_INSTANCE, 153, FieldType.MESSAGE, EntryProto.class);
        // Singular message extension: reading it when absent yields the Value default instance
        // passed here.
        enumValueExtension = ProtoMessage.newSingularExtension(MemberProto.DEFAULT_INSTANCE, EntryProto.Item.Value.DEFAULT_INSTANCE, EntryProto.Item.Value.DEFAULT_INSTANCE, 151, FieldType.MESSAGE, EntryProto.Item.Value.class);
        packageExtension = ProtoMessage.newRepeatedExtension(PackageProto.DEFAULT_INSTANCE, EntryProto.DEFAULT_INSTANCE, 150, FieldType.MESSAGE, EntryProto.class);
        typeExtension = ProtoMessage.newRepeatedExtension(TypeProto.DEFAULT_INSTANCE, EntryProto.DEFAULT_INSTANCE, 150, FieldType.MESSAGE, EntryProto.class);
        // Singular int32 extension whose default is 0, so an unset field reads as 0. It has no
        // message default, which is why null is passed in that slot.
        intExtension = ProtoMessage.newSingularExtension(IndexedProto.DEFAULT_INSTANCE, 0, (Object) null, 151, FieldType.INT32, Integer.class);
        typeParameterExtension = ProtoMessage.newRepeatedExtension(TypeParameterProto.DEFAULT_INSTANCE, EntryProto.DEFAULT_INSTANCE, 150, FieldType.MESSAGE, EntryProto.class);
        versionRequirementExtension = ProtoMessage.newRepeatedExtension(VersionRequirementProto.DEFAULT_INSTANCE, EntryProto.DEFAULT_INSTANCE, 150, FieldType.MESSAGE, EntryProto.class);
    }

    /**
     * Each of the twelve extensions defined above is added here. A new extension must be added
     * too, or messages parsed with this registry will not expose it as a typed field.
     */
    public static void registerAllExtensions(ExtensionRegistry extensionRegistryLite) {
        extensionRegistryLite.add(intExtension);
        extensionRegistryLite.add(classExtension);
        extensionRegistryLite.add(functionExtension);
        extensionRegistryLite.add(constructorExtension);
        extensionRegistryLite.add(memberExtension);
        extensionRegistryLite.add(memberDeletedExtension);
        extensionRegistryLite.add(propertyExtension);
        extensionRegistryLite.add(enumValueExtension);
        extensionRegistryLite.add(packageExtension);
        extensionRegistryLite.add(typeExtension);
        extensionRegistryLite.add(typeParameterExtension);
        extensionRegistryLite.add(versionRequirementExtension);
    }
}
