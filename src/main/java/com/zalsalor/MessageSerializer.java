/*
 * Turns message objects into bytes and back by reflection over their fields, through one shared
 * instance created when the class is initialized. The constructor maps each @Message id of the
 * classes nested in Messages to its class and back. serialize and deserialize handle the id byte,
 * then writeValue and readValue recurse through fields, arrays, enum sets and properties, each
 * consuming exactly the bytes the other produced. Field lists are computed once per class and
 * cached.
 */
package com.zalsalor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The protocol's wire format. A message is its @Message id as one signed byte, then its fields:
 * the base class's first, then each subclass's, within one class by @Order. Every value of a
 * reference type is preceded by a presence byte (0 for null); primitive fields have none. Integer
 * and Long are big-endian, String is an int byte count and UTF-8, UUID two longs, Date its epoch
 * milliseconds, ByteArraySegment an int count and the bytes, enums an int (getIntValue for a
 * CustomIntValuedEnum, else the ordinal), EnumSet, Properties and arrays an int count and their
 * entries, and any other class (Version, CorePoint, nested infos) its fields by the same rules.
 */
public class MessageSerializer
{
    /**
     * Because the constructor throws on a bad id, that failure surfaces as
     * ExceptionInInitializerError when the class is first used.
     */
    private static final MessageSerializer instance = new MessageSerializer();

    private final Map<Byte, Class<?>> messageTypes = new HashMap<Byte, Class<?>>();
    /**
     * Keyed by exact class, so an instance of an unregistered subclass of a message class is
     * refused.
     */
    private final Map<Class<?>, Byte> messageIDs = new HashMap<Class<?>, Byte>();
    /**
     * Concurrent because getFields may add entries while other threads read.
     */
    private final Map<Class<?>, Field[]> fieldsByType = new ConcurrentHashMap<Class<?>, Field[]>();

    private MessageSerializer()
    {
        // Only member classes declared directly in Messages are seen; those without @Message are
        // passed over.
        for (Class<?> type : Messages.class.getDeclaredClasses())
        {
            Message message = type.getAnnotation(Message.class);
            if (message == null)
                continue;
            // The cast keeps the low 8 bits, so 200 becomes -56 and is refused; 0 is refused since
            // ReadStream skips zero bytes between messages.
            byte id = (byte) message.value();
            // A clash or an id outside a byte is a fault in Messages, so it fails at first use.
            if (id != message.value() || id == 0 || this.messageTypes.put(id, type) != null)
                throw new IllegalStateException("Bad message id " + message.value() + " on " + type);
            this.messageIDs.put(type, id);
        }
    }

    public static MessageSerializer getInstance()
    {
        return instance;
    }

    public void serialize(DataOutput dataOutput, Object message) throws IOException
    {
        // Looks up the runtime class itself, so a null message fails here with
        // NullPointerException.
        Byte id = this.messageIDs.get(message.getClass());
        if (id == null)
            throw new IOException("Not a message type: " + message.getClass().getName());
        dataOutput.writeByte(id);
        writeFields(dataOutput, message.getClass(), message);
    }

    /**
     * The EOFException of a stream that ends before the id is the normal end; one that ends inside
     * a message is a broken stream and comes out as a plain IOException.
     */
    @SuppressWarnings("unchecked")
    public <T> T deserialize(DataInput dataInput, Class<?> expectedMessageTypeOrNull) throws IOException
    {
        byte id = dataInput.readByte();
        Class<?> type = this.messageTypes.get(id);
        if (type == null)
            throw new IOException("Unknown message id " + id);
        // Checked before any field is read, so on a mismatch the body stays unread; a base class
        // accepts every message extending it.
        if (expectedMessageTypeOrNull != null && !expectedMessageTypeOrNull.isAssignableFrom(type))
            throw new IOException("Expected " + expectedMessageTypeOrNull.getSimpleName() + " but received " + type.getSimpleName());
        try
        {
            return (T) readFields(dataInput, type);
        }
        catch (EOFException e)
        {
            throw new IOException("Stream ended inside " + type.getSimpleName(), e);
        }
    }

    /**
     * Fields go out with no names or separators, so reader and writer must build the same list;
     * each field's declared type picks the encoding, so a subclass value in a base-typed field
     * keeps only the base's fields.
     */
    private void writeFields(DataOutput dataOutput, Class<?> type, Object value) throws IOException
    {
        try
        {
            for (Field field : getFields(type))
                writeValue(dataOutput, field.getType(), field, field.get(value));
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private Object readFields(DataInput dataInput, Class<?> type) throws IOException
    {
        Object value;
        try
        {
            // Every class read this way needs a no-argument constructor of any visibility; any
            // failure becomes an IOException.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            value = constructor.newInstance();
        }
        catch (Exception e)
        {
            throw new IOException("Cannot create " + type.getName(), e);
        }
        try
        {
            for (Field field : getFields(type))
                field.set(value, readValue(dataInput, field.getType(), field));
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
        return value;
    }

    /**
     * fieldOrNull is the field the value sits in (null for an array element); it names an
     * EnumSet's element type.
     */
    private void writeValue(DataOutput dataOutput, Class<?> type, Field fieldOrNull, Object value) throws IOException
    {
        // Primitives carry no presence byte; a null reference stops after that byte.
        if (!type.isPrimitive())
        {
            dataOutput.writeBoolean(value != null);
            if (value == null)
                return;
        }
        if (type == Boolean.class || type == boolean.class)
            dataOutput.writeBoolean((Boolean) value);
        else if (type == Integer.class || type == int.class)
            dataOutput.writeInt((Integer) value);
        else if (type == Long.class || type == long.class)
            dataOutput.writeLong((Long) value);
        else if (type == String.class)
        {
            // The count is of encoded bytes, not characters, and comes first so the reader can
            // size its array.
            byte[] bytes = ((String) value).getBytes(Constants.CharsetUTF8);
            dataOutput.writeInt(bytes.length);
            dataOutput.write(bytes);
        }
        else if (type == TransientString.class)
            writeValue(dataOutput, String.class, null, ((TransientString) value).getValue());
        else if (type == UUID.class)
        {
            dataOutput.writeLong(((UUID) value).getMostSignificantBits());
            dataOutput.writeLong(((UUID) value).getLeastSignificantBits());
        }
        else if (type == Date.class)
            dataOutput.writeLong(((Date) value).getTime());
        else if (type == ByteArraySegment.class)
        {
            // Only the segment's window, getCount bytes from getOffset, is sent.
            ByteArraySegment segment = (ByteArraySegment) value;
            dataOutput.writeInt(segment.getCount());
            dataOutput.write(segment.getArray(), segment.getOffset(), segment.getCount());
        }
        else if (type == Properties.class)
        {
            // stringPropertyNames includes defaults and leaves out entries whose key or value is
            // not a String.
            Properties properties = (Properties) value;
            dataOutput.writeInt(properties.stringPropertyNames().size());
            for (String name : properties.stringPropertyNames())
            {
                writeValue(dataOutput, String.class, null, name);
                writeValue(dataOutput, String.class, null, properties.getProperty(name));
            }
        }
        else if (type.isEnum())
            dataOutput.writeInt(value instanceof CustomIntValuedEnum ? ((CustomIntValuedEnum) value).getIntValue() : ((Enum<?>) value).ordinal());
        else if (type == EnumSet.class)
        {
            EnumSet<?> set = (EnumSet<?>) value;
            // Taken from the field, because an EnumSet does not expose its element type and an
            // empty set has no element to inspect.
            Class<?> elementType = getEnumSetElementType(fieldOrNull);
            // Elements follow in ordinal order, each with its own presence byte.
            dataOutput.writeInt(set.size());
            for (Object element : set)
                writeValue(dataOutput, elementType, null, element);
        }
        else if (type.isArray())
        {
            // java.lang.reflect.Array serves primitive and reference component types alike;
            // int[]{7, 8} becomes presence 1, count 2, then two 4-byte ints, 13 bytes in all.
            int length = Array.getLength(value);
            dataOutput.writeInt(length);
            for (int i = 0; i < length; i++)
                writeValue(dataOutput, type.getComponentType(), null, Array.get(value, i));
        }
        else
            writeFields(dataOutput, type, value);
    }

    /**
     * Mirrors writeValue branch for branch; a change on one side needs the same change on the
     * other, or every later byte of the message is misread.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Object readValue(DataInput dataInput, Class<?> type, Field fieldOrNull) throws IOException
    {
        if (!type.isPrimitive() && !dataInput.readBoolean())
            return null;
        if (type == Boolean.class || type == boolean.class)
            return dataInput.readBoolean();
        if (type == Integer.class || type == int.class)
            return dataInput.readInt();
        if (type == Long.class || type == long.class)
            return dataInput.readLong();
        if (type == String.class)
        {
            // readCount rejects a negative length before the array is allocated.
            byte[] bytes = new byte[readCount(dataInput)];
            dataInput.readFully(bytes);
            return new String(bytes, Constants.CharsetUTF8);
        }
        if (type == TransientString.class)
            return new TransientString((String) readValue(dataInput, String.class, null));
        if (type == UUID.class)
            return new UUID(dataInput.readLong(), dataInput.readLong());
        if (type == Date.class)
            return new Date(dataInput.readLong());
        if (type == ByteArraySegment.class)
        {
            byte[] bytes = new byte[readCount(dataInput)];
            dataInput.readFully(bytes);
            return new ByteArraySegment(bytes, 0, bytes.length);
        }
        if (type == Properties.class)
        {
            Properties properties = new Properties();
            for (int count = readCount(dataInput); count > 0; count--)
                properties.setProperty((String) readValue(dataInput, String.class, null), (String) readValue(dataInput, String.class, null));
            return properties;
        }
        if (type.isEnum())
        {
            // Plain enums are matched by ordinal: 1 read as ScreenQualityLevel gives Medium, and 3
            // is refused.
            int intValue = dataInput.readInt();
            Object[] constants = type.getEnumConstants();
            if (!CustomIntValuedEnum.class.isAssignableFrom(type))
            {
                if (intValue < 0 || intValue >= constants.length)
                    throw new IOException("No " + type.getSimpleName() + " at ordinal " + intValue);
                return constants[intValue];
            }
            // A linear search; if two constants share an int value, the first declared wins.
            for (Object constant : constants)
                if (((CustomIntValuedEnum) constant).getIntValue() == intValue)
                    return constant;
            throw new IOException("No " + type.getSimpleName() + " with value " + intValue);
        }
        if (type == EnumSet.class)
        {
            // Raw types let readValue's Object results be added; noneOf needs the element type
            // even when the count is 0.
            Class elementType = getEnumSetElementType(fieldOrNull);
            EnumSet set = EnumSet.noneOf(elementType);
            for (int count = readCount(dataInput); count > 0; count--)
                set.add(readValue(dataInput, elementType, null));
            return set;
        }
        if (type.isArray())
        {
            Object array = Array.newInstance(type.getComponentType(), readCount(dataInput));
            for (int i = 0; i < Array.getLength(array); i++)
                Array.set(array, i, readValue(dataInput, type.getComponentType(), null));
            return array;
        }
        return readFields(dataInput, type);
    }

    /**
     * Every length prefix goes through here, so a negative value becomes an IOException.
     */
    private static int readCount(DataInput dataInput) throws IOException
    {
        int count = dataInput.readInt();
        if (count < 0)
            throw new IOException("Negative count " + count);
        return count;
    }

    /**
     * Prefers the annotation; without it the field must be declared as a parameterized EnumSet<E>,
     * or the cast to ParameterizedType fails.
     */
    private static Class<?> getEnumSetElementType(Field field)
    {
        GenericMessageProperty property = field.getAnnotation(GenericMessageProperty.class);
        if (property != null)
            return property.typeArgument();
        return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
    }

    /**
     * The instance fields of the type and its bases, the root class's first.
     */
    private Field[] getFields(Class<?> type)
    {
        Field[] fields = this.fieldsByType.get(type);
        if (fields != null)
            return fields;
        List<Field> allFields = new ArrayList<Field>();
        for (Class<?> level = type; level != Object.class; level = level.getSuperclass())
        {
            List<Field> levelFields = new ArrayList<Field>();
            for (Field field : level.getDeclaredFields())
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic())
                {
                    // Made accessible once here, so writeFields and readFields can get and set
                    // private fields; static and synthetic fields were skipped above.
                    field.setAccessible(true);
                    levelFields.add(field);
                }
            // Reflection does not promise declaration order, so only @Order can rank several
            // fields of one class.
            if (levelFields.size() > 1)
                for (Field field : levelFields)
                    if (field.getAnnotation(Order.class) == null)
                        throw new IllegalStateException("Field " + field + " needs @Order");
            // Collections.sort is stable, so fields with equal @Order values keep reflection's
            // order.
            Collections.sort(levelFields, new Comparator<Field>()
            {
                @Override
                public int compare(Field a, Field b)
                {
                    return Integer.compare(getOrder(a), getOrder(b));
                }
            });
            // Inserting at 0 puts each base class before its subclass: for C extends B, C's fields
            // go in first, then B's in front of them.
            allFields.addAll(0, levelFields);
        }
        fields = allFields.toArray(new Field[0]);
        this.fieldsByType.put(type, fields);
        return fields;
    }

    private static int getOrder(Field field)
    {
        Order order = field.getAnnotation(Order.class);
        // 0 for a field without @Order, which getFields allows only when its class declares a
        // single field.
        return order == null ? 0 : order.value();
    }
}
