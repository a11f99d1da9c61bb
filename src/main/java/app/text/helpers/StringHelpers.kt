/*
 * Stateless top-level helpers for building strings, small Int and Float arithmetic, and a few
 * parcel, buffer and map calls. The newX functions create a StringBuilder, optionally presized,
 * and return it for more appends. The appendX functions extend a caller's builder in place, and
 * the AndBuild and concat functions return finished strings. Any state lives in the builders,
 * parcels, buffers and maps passed in.
 */
package app.text.helpers

import android.net.Uri
import android.os.Parcel
import android.os.RemoteException
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.internal.util.zze
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzgqe
import com.google.android.gms.internal.measurement.zzbl
import java.nio.Buffer
import java.nio.ByteBuffer
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import org.xmlpull.v1.XmlPullParser

/**
 * The capacity argument only presizes the buffer; appends past it grow the builder, so a too-small
 * value costs a copy but never truncates.
 */
fun newCapacityBuilder5(capacity: Int, s1: String, i2: Int, s3: String, i4: Int): StringBuilder { return StringBuilder(capacity).append(s1).append(i2).append(s3).append(i4) }

fun newBuilderFrom(s: String): StringBuilder { return StringBuilder().append(s) }

fun newBuilderStrIntStr(s1: String, i: Int, s2: String): StringBuilder { return StringBuilder().append(s1).append(i).append(s2) }

fun newBuilderStrIntStrIntStr(s1: String, i1: Int, s2: String, i2: Int, s3: String): StringBuilder { return StringBuilder().append(s1).append(i1).append(s2).append(i2).append(s3) }

fun newBuilderTwoStr(s1: String, s2: String): StringBuilder { return StringBuilder().append(s1).append(s2) }

fun newBuilderThreeStr(s1: String, s2: String, s3: String): StringBuilder { return StringBuilder().append(s1).append(s2).append(s3) }

/**
 * Reflection.mutableProperty1 receives the reference first and its return value is dropped, so the
 * caller gets the same object built here.
 */
fun newMutablePropertyReference(owner: Class<*>, name: String, sig: String, flags: Int): MutablePropertyReference1Impl { val p = MutablePropertyReference1Impl(owner, name, sig, flags); Reflection.mutableProperty1(p); return p }

/**
 * Both writer calls run before the map put. Assigning map[key3] replaces any existing entry, and a
 * LinkedHashMap keeps that key in its original insertion position.
 */
fun putSafeParcelEntries(parcelKey: String, parcelVal: String, p1: zzgqe, key2: String, map: LinkedHashMap<String, zzgqe>, key3: String, p3: zzgqe) { SafeParcelWriter.z0(parcelKey, parcelVal); SafeParcelWriter.z0(p1, key2); map[key3] = p3 }

fun rollingLength(cur: String, a: Int, b: Int): Int { return cur.length + a + b }

fun appendStrLongStr(sb: StringBuilder, p0: String, p1: Long, p2: String) { sb.append(p0).append(p1).append(p2) }

fun appendThreeStrings(sb: StringBuilder, p0: String, p1: String, p2: String) { sb.append(p0).append(p1).append(p2) }

fun appendFourStrings(sb: StringBuilder, p0: String, p1: String, p2: String, p3: String) { sb.append(p0).append(p1).append(p2).append(p3) }

// Called through Buffer so the call links on runtimes without the covariant ByteBuffer.position(int)
fun skipBufferBytes(p0: ByteBuffer, p1: Int) { (p0 as Buffer).position(p0.position() + p1) }

fun logRemoteException(tag: String, e: Throwable): RemoteException { zze.h(tag, e); return RemoteException() }

/**
 * The binder is read before recycle() returns the parcel to the pool, so the caller must not touch
 * the parcel after this returns.
 */
fun readObjectWrapper(p0: Parcel): IObjectWrapper { val w = IObjectWrapper.Stub.c0(p0.readStrongBinder()); p0.recycle(); return w }

/**
 * Compares b against a, so b=5, a=3 gives a positive result; a null a throws NullPointerException
 * at the !! operator.
 */
fun compareToBoxedInt(a: Int?, b: Int): Int { return b.compareTo(a!!) }

fun compareStrings(p0: String, p1: String, p2: String): Int { return p1.compareTo(p2) }

/**
 * The writer call runs before the lookup, so it still takes effect when p3 is outside 0 until
 * p2.size and the index then throws IndexOutOfBoundsException.
 */
fun <T> safeParcelListItem(p0: zzbl, p1: Int, p2: List<T>, p3: Int): T { SafeParcelWriter.p4(p0.name, p1, p2); return p2[p3] }

/**
 * Maps a from a range starting at min onto one starting at mMinValue, e.g. a=5, min=2, scale=10,
 * mMinValue=1 gives 31.
 */
fun lerpScaled(a: Float, min: Float, scale: Float, mMinValue: Float): Float { return (a - min) * scale + mMinValue }

fun sumFourInts(a: Int, b: Int, c: Int, d: Int): Int { return a + b + c + d }

fun concatCapacityStrInt(capacity: Int, s1: String, i2: Int): String { return StringBuilder(capacity).append(s1).append(i2).toString() }

fun concatCapacityFiveParts(capacity: Int, s1: String, i2: Int, s3: String, i4: Int): String { return StringBuilder(capacity).append(s1).append(i2).append(s3).append(i4).toString() }

fun concatCapacityStrLongStr(capacity: Int, s1: String, l2: Long, s3: String): String { return StringBuilder(capacity).append(s1).append(l2).append(s3).toString() }

fun appendViewDescription(rv: RecyclerView, sb: StringBuilder): String { sb.append(rv.D()); return sb.toString() }

/**
 * The simple name is written twice around sep1 and closed by sep2, e.g. a class Foo with "(" and
 * ")" adds Foo(Foo) to what sb already holds.
 */
fun appendSimpleNames(cls: Class<*>, sb: StringBuilder, sep1: String, sep2: String): String { sb.append(cls.simpleName); sb.append(sep1); sb.append(cls.simpleName); sb.append(sep2); return sb.toString() }

fun concatStrInt(a: String, b: Int): String { return a + b }

fun concatStrIntStr(a: String, b: Int, c: String): String { return a + b + c }

fun concatStrIntStrInt(a: String, b: Int, c: String, d: Int): String { return a + b + c + d }

fun concatStrLong(a: String, b: Long): String { return a + b }

fun concatStrUri(a: String, b: Uri): String { return a + b }

/**
 * Integer division truncates after the multiply, e.g. 7, 3, 2, 1 gives 21 / 2 = 10, plus 1 = 11;
 * c=0 throws ArithmeticException and a large a*b wraps before dividing.
 */
fun multiplyDivideAdd(a: Int, b: Int, c: Int, d: Int): Int { return a * b / c + d }

fun concatStrFragmentStr(a: String, b: Fragment, c: String): String { return a + b + c }

fun concatTwoStrings(a: String, b: String): String { return a + b }

fun concatThreeStrings(a: String, b: String, c: String): String { return a + b + c }

/**
 * The AndBuild helpers return a snapshot string and leave the appended text in sb, so a second
 * call on the same builder repeats the earlier content in its result.
 */
fun appendIntStrAndBuild(sb: StringBuilder, a: Int, b: String): String { sb.append(a); sb.append(b); return sb.toString() }

fun appendLongStrAndBuild(sb: StringBuilder, a: Long, b: String): String { sb.append(a); sb.append(b); return sb.toString() }

fun appendTwoStrAndBuild(sb: StringBuilder, a: String, b: String): String { sb.append(a); sb.append(b); return sb.toString() }

fun appendThreeStrAndBuild(sb: StringBuilder, a: String, b: String, c: String): String { sb.append(a); sb.append(b); sb.append(c); return sb.toString() }

fun appendFourStrAndBuild(sb: StringBuilder, a: String, b: String, c: String, d: String): String { sb.append(a); sb.append(b); sb.append(c); sb.append(d); return sb.toString() }

fun appendBoolCharAndBuild(sb: StringBuilder, a: Boolean, b: Char): String { sb.append(a); sb.append(b); return sb.toString() }

fun appendParserPosition(parser: XmlPullParser, sb: StringBuilder, message: String): String { sb.append(parser.positionDescription).append(message); return sb.toString() }

fun hashMultiplyInt(key: String, a: Int, b: Int): Int { return (key.hashCode() + a) * b }

fun newBuilderFromChar(c: Char): StringBuilder { return StringBuilder().append(c) }

fun newCapacityBuilderStr(capacity: Int, s: String): StringBuilder { return StringBuilder(capacity).append(s) }
