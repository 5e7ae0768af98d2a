-- Base de datos de alimentos y actividades (assets/BaseDietas.db).
-- La compilacion la genera con: sqlite3 target/assets/BaseDietas.db < src/main/sql/BaseDietas.sql
-- Los nombres de columna son los que leen las clases de com.lanrifen.modelo (mismas mayusculas).
-- Valores de composicion por 100 g de porcion comestible.

PRAGMA user_version = 1;

BEGIN TRANSACTION;

---------------------------------------------------------------- Alimentos
-- tipo: 'A' alimento, 'R' receta, 'C' receta personalizada
CREATE TABLE alimentoreceta (
	codigo INTEGER PRIMARY KEY,
	descripcion TEXT NOT NULL,
	tipo TEXT NOT NULL DEFAULT 'A',
	codgrupo INTEGER
);

-- por_comestible: fraccion comestible del peso (1 = todo)
CREATE TABLE alimentoporcioncomestible (
	codalimento INTEGER PRIMARY KEY,
	por_comestible NUMERIC NOT NULL
);

-- tipocomponente: GENERAL, MINERALES, VITAMINAS, ACIDOS_GRASOS
CREATE TABLE composiciones (
	codalimento INTEGER NOT NULL,
	tipocomponente TEXT NOT NULL,
	descomponente TEXT NOT NULL,
	cancomponente NUMERIC NOT NULL,
	orden INTEGER NOT NULL
);
CREATE INDEX idx_composiciones_alimento ON composiciones (codalimento, tipocomponente);

-- Unidades de medida de cada alimento o receta; cantidad en gramos (-999: "gramos" vale 1 y
-- cualquier otra unidad la racion entera)
CREATE TABLE alimentorecetatipomedida (
	codalimentoreceta INTEGER NOT NULL,
	tipomedida TEXT NOT NULL,
	cantidad NUMERIC NOT NULL
);

-- Ingredientes de las recetas (canalimento en gramos)
CREATE TABLE recetas (
	codreceta INTEGER NOT NULL,
	codalimento INTEGER NOT NULL,
	desalimento TEXT,
	canalimento NUMERIC NOT NULL
);

-- Unidad elegida para cada ingrediente de una receta personalizada
CREATE TABLE UnidadIngredienteRecetaCustom (
	IdReceta INTEGER NOT NULL,
	IdIngrediente INTEGER NOT NULL,
	tipomedida TEXT,
	cantidad NUMERIC
);

CREATE TABLE grupoalimentos (
	codigo INTEGER PRIMARY KEY,
	descripcion TEXT NOT NULL
);

CREATE TABLE alimentosgrupos (
	codalimento INTEGER NOT NULL,
	codgrupo INTEGER NOT NULL,
	desgrupo TEXT
);

CREATE TABLE subgrupoalimentos (
	codsubgrupo INTEGER PRIMARY KEY,
	codgrupo INTEGER NOT NULL,
	descripcion TEXT NOT NULL
);

CREATE TABLE alimentossubgrupos (
	codalimento INTEGER NOT NULL,
	codsubgrupo INTEGER NOT NULL
);

---------------------------------------------------------------- Actividades
-- kcal: kilocalorias por minuto y por kg de peso
CREATE TABLE gastoenergeticoactividad (
	codigo INTEGER PRIMARY KEY,
	categoria TEXT NOT NULL,
	actividad TEXT NOT NULL,
	kcal NUMERIC NOT NULL
);

CREATE TABLE ActividadesPersonalizadas (
	Id INTEGER
);

---------------------------------------------------------------- Ingestas recomendadas
-- sexocat: H hombre, M mujer, ML lactancia, M1/M2 gestacion 1a/2a mitad, N menores de 10 anos
CREATE TABLE ingestasrecomendadas (
	sexocat TEXT NOT NULL,
	edadr1 INTEGER NOT NULL,
	edadr2 INTEGER NOT NULL,
	energia NUMERIC NOT NULL
);

---------------------------------------------------------------- Datos del usuario (vacias)
CREATE TABLE ComidaDia (
	Id INTEGER PRIMARY KEY AUTOINCREMENT,
	Fecha TEXT NOT NULL,
	Nombre TEXT NOT NULL
);

CREATE TABLE ComidaAlimento (
	Id INTEGER PRIMARY KEY AUTOINCREMENT,
	FK_ComidaDia INTEGER NOT NULL,
	FK_Alimento INTEGER NOT NULL,
	Unidad TEXT,
	Cantidad NUMERIC,
	CantidadTotal NUMERIC
);

CREATE TABLE ActividadDia (
	Id INTEGER PRIMARY KEY AUTOINCREMENT,
	Fecha TEXT NOT NULL,
	FK_Actividad INTEGER NOT NULL,
	Minutos INTEGER,
	KcalTotalGastada NUMERIC
);

CREATE TABLE DatosPersonales (
	Id INTEGER PRIMARY KEY AUTOINCREMENT,
	Fecha TEXT NOT NULL,
	FechaNac TEXT,
	Altura NUMERIC,
	Peso NUMERIC,
	CDR NUMERIC,
	Sexo TEXT,
	IntensidadActividad TEXT
);

---------------------------------------------------------------- Control
CREATE TABLE Indices (
	IndiceReceta INTEGER NOT NULL,
	IndiceActividades INTEGER NOT NULL
);
INSERT INTO Indices VALUES (0, 0);

CREATE TABLE `Version` ( `numeroVersion` NUMERIC);
INSERT INTO `Version` VALUES(1);

---------------------------------------------------------------- Grupos y subgrupos
INSERT INTO grupoalimentos VALUES
	(1, 'Cereales y derivados'),
	(2, 'Frutas'),
	(3, 'Leche y derivados'),
	(4, 'Huevos'),
	(5, 'Carnes y derivados'),
	(6, 'Legumbres'),
	(7, 'Aceites y grasas'),
	(8, 'Verduras y hortalizas');

INSERT INTO subgrupoalimentos VALUES
	(11, 1, 'Pan'),
	(12, 1, 'Arroz'),
	(21, 2, 'Frutas frescas'),
	(22, 2, 'Frutas cítricas'),
	(31, 3, 'Leches'),
	(41, 4, 'Huevos de gallina'),
	(51, 5, 'Aves'),
	(61, 6, 'Legumbres secas'),
	(71, 7, 'Aceites vegetales'),
	(81, 8, 'Hortalizas de bulbo y raíz'),
	(82, 8, 'Hortalizas de fruto');

---------------------------------------------------------------- Alimentos
INSERT INTO alimentoreceta VALUES
	(1001, 'Pan blanco', 'A', 1),
	(1002, 'Arroz hervido', 'A', 1),
	(1003, 'Manzana', 'A', 2),
	(1004, 'Plátano', 'A', 2),
	(1005, 'Naranja', 'A', 2),
	(1006, 'Leche entera', 'A', 3),
	(1007, 'Huevo de gallina', 'A', 4),
	(1008, 'Pechuga de pollo', 'A', 5),
	(1009, 'Lentejas', 'A', 6),
	(1010, 'Aceite de oliva', 'A', 7),
	(1011, 'Cebolla', 'A', 8),
	(1012, 'Zanahoria', 'A', 8),
	(1013, 'Tomate', 'A', 8),
	(2001, 'Arroz con pollo', 'R', NULL);

INSERT INTO alimentosgrupos
	SELECT a.codigo, g.codigo, g.descripcion FROM alimentoreceta a JOIN grupoalimentos g ON g.codigo = a.codgrupo;

INSERT INTO alimentossubgrupos VALUES
	(1001, 11), (1002, 12), (1003, 21), (1004, 21), (1005, 22), (1006, 31), (1007, 41),
	(1008, 51), (1009, 61), (1010, 71), (1011, 81), (1012, 81), (1013, 82);

INSERT INTO alimentoporcioncomestible VALUES
	(1001, 1), (1002, 1), (1003, 0.85), (1004, 0.66), (1005, 0.73), (1006, 1), (1007, 0.88),
	(1008, 1), (1009, 1), (1010, 1), (1011, 0.9), (1012, 0.85), (1013, 0.94);

INSERT INTO alimentorecetatipomedida VALUES
	(1001, 'gramos', 1), (1001, 'rebanada', 30), (1001, 'ración', 60),
	(1002, 'gramos', 1), (1002, 'ración', 200),
	(1003, 'gramos', 1), (1003, 'unidad', 180),
	(1004, 'gramos', 1), (1004, 'unidad', 150),
	(1005, 'gramos', 1), (1005, 'unidad', 200),
	(1006, 'gramos', 1), (1006, 'vaso', 200), (1006, 'taza', 250),
	(1007, 'gramos', 1), (1007, 'unidad', 60),
	(1008, 'gramos', 1), (1008, 'filete', 120), (1008, 'ración', 150),
	(1009, 'gramos', 1), (1009, 'ración', 70),
	(1010, 'gramos', 1), (1010, 'cucharada', 10),
	(1011, 'gramos', 1), (1011, 'unidad', 150),
	(1012, 'gramos', 1), (1012, 'unidad', 80),
	(1013, 'gramos', 1), (1013, 'unidad', 150),
	(2001, 'gramos', 1), (2001, 'ración', 300);

-- Receta: Arroz con pollo
INSERT INTO recetas VALUES
	(2001, 1002, 'Arroz hervido', 400),
	(2001, 1008, 'Pechuga de pollo', 300),
	(2001, 1011, 'Cebolla', 100),
	(2001, 1013, 'Tomate', 150),
	(2001, 1010, 'Aceite de oliva', 30);

---------------------------------------------------------------- Composicion (por 100 g)
-- GENERAL: Energía (kcal), Agua (g), Proteínas (g), Hidratos de carbono (g), Fibra (g), Grasa total (g)
-- MINERALES: Calcio, Hierro, Magnesio, Potasio, Sodio (mg)
-- VITAMINAS: Vitamina A (µg), Tiamina (mg), Folatos (µg), Vitamina C (mg), Vitamina E (mg)
-- ACIDOS_GRASOS: AG saturados, AG monoinsaturados, AG poliinsaturados (g), Colesterol (mg)
CREATE TEMP TABLE valores (codalimento INTEGER,
	kcal, agua, prot, hc, fibra, grasa,
	ca, fe, mg, k, na,
	vita, b1, fol, vitc, vite,
	ags, agm, agp, col);

INSERT INTO valores VALUES
	(1001, 261, 33.0, 8.5, 51.5, 3.5, 1.6,   19, 1.6, 25, 120, 540,   0, 0.12, 25, 0, 0.2,     0.4, 0.3, 0.6, 0),
	(1002, 127, 69.0, 2.4, 28.5, 0.4, 0.3,    3, 0.2,  5,  30,   1,   0, 0.02,  3, 0, 0.04,    0.08, 0.07, 0.08, 0),
	(1003,  54, 85.0, 0.3, 11.7, 2.0, 0.2,    6, 0.1,  5, 110,   2,   4, 0.02,  3, 6, 0.2,     0.03, 0.01, 0.05, 0),
	(1004,  96, 75.0, 1.2, 20.8, 2.5, 0.3,    6, 0.4, 36, 350,   1,   3, 0.04, 22, 10, 0.2,    0.1, 0.03, 0.07, 0),
	(1005,  43, 88.0, 0.8,  8.6, 2.0, 0.2,   36, 0.3, 12, 170,   3,   8, 0.1,  37, 50, 0.2,    0.02, 0.04, 0.04, 0),
	(1006,  65, 88.0, 3.1,  4.7, 0,   3.8,  120, 0.1, 11, 150,  48,  46, 0.04,  5, 1, 0.1,     2.3, 1.1, 0.1, 14),
	(1007, 143, 75.5, 12.5, 0.7, 0,  10.0,   56, 2.0, 12, 140, 140, 220, 0.07, 50, 0, 1.5,     2.8, 3.8, 1.5, 385),
	(1008, 106, 74.0, 23.0, 0,   0,   1.5,   10, 0.5, 28, 330,  65,  10, 0.08,  7, 0, 0.3,     0.4, 0.5, 0.3, 60),
	(1009, 330, 11.0, 23.8, 48.8, 11.7, 1.8, 56, 7.1, 77, 840,   7,  10, 0.5, 180, 3, 0.5,     0.3, 0.3, 0.8, 0),
	(1010, 899,  0,    0,    0,   0,  99.9,   0, 0.4,  0,   0,   0,   0, 0,    0, 0, 12.0,    14.5, 73.0, 7.5, 0),
	(1011,  31, 90.0, 1.2,  5.3, 1.8, 0.2,   25, 0.3, 10, 160,   3,   0, 0.03, 19, 7, 0.1,     0.03, 0.03, 0.07, 0),
	(1012,  40, 88.0, 0.9,  7.3, 2.9, 0.2,   33, 0.3, 12, 320,  70, 835, 0.07, 19, 6, 0.7,     0.03, 0.01, 0.1, 0),
	(1013,  22, 94.0, 0.9,  3.5, 1.2, 0.2,   10, 0.3, 11, 240,   5,  42, 0.04, 15, 19, 0.8,    0.03, 0.03, 0.08, 0);

INSERT INTO composiciones (codalimento, tipocomponente, descomponente, cancomponente, orden)
	          SELECT codalimento, 'GENERAL', 'Energía (kcal)', kcal, 1 FROM valores
	UNION ALL SELECT codalimento, 'GENERAL', 'Agua (g)', agua, 2 FROM valores
	UNION ALL SELECT codalimento, 'GENERAL', 'Proteínas (g)', prot, 3 FROM valores
	UNION ALL SELECT codalimento, 'GENERAL', 'Hidratos de carbono (g)', hc, 4 FROM valores
	UNION ALL SELECT codalimento, 'GENERAL', 'Fibra (g)', fibra, 5 FROM valores
	UNION ALL SELECT codalimento, 'GENERAL', 'Grasa total (g)', grasa, 6 FROM valores
	UNION ALL SELECT codalimento, 'MINERALES', 'Calcio (mg)', ca, 7 FROM valores
	UNION ALL SELECT codalimento, 'MINERALES', 'Hierro (mg)', fe, 8 FROM valores
	UNION ALL SELECT codalimento, 'MINERALES', 'Magnesio (mg)', mg, 9 FROM valores
	UNION ALL SELECT codalimento, 'MINERALES', 'Potasio (mg)', k, 10 FROM valores
	UNION ALL SELECT codalimento, 'MINERALES', 'Sodio (mg)', na, 11 FROM valores
	UNION ALL SELECT codalimento, 'VITAMINAS', 'Vitamina A (µg)', vita, 12 FROM valores
	UNION ALL SELECT codalimento, 'VITAMINAS', 'Tiamina (mg)', b1, 13 FROM valores
	UNION ALL SELECT codalimento, 'VITAMINAS', 'Folatos (µg)', fol, 14 FROM valores
	UNION ALL SELECT codalimento, 'VITAMINAS', 'Vitamina C (mg)', vitc, 15 FROM valores
	UNION ALL SELECT codalimento, 'VITAMINAS', 'Vitamina E (mg)', vite, 16 FROM valores
	UNION ALL SELECT codalimento, 'ACIDOS_GRASOS', 'AG saturados (g)', ags, 17 FROM valores
	UNION ALL SELECT codalimento, 'ACIDOS_GRASOS', 'AG monoinsaturados (g)', agm, 18 FROM valores
	UNION ALL SELECT codalimento, 'ACIDOS_GRASOS', 'AG poliinsaturados (g)', agp, 19 FROM valores
	UNION ALL SELECT codalimento, 'ACIDOS_GRASOS', 'Colesterol (mg)', col, 20 FROM valores;

DROP TABLE valores;

---------------------------------------------------------------- Actividades (kcal/min/kg = MET / 60)
INSERT INTO gastoenergeticoactividad VALUES
	(1, 'Actividades cotidianas', 'Dormir', 0.016),
	(2, 'Actividades cotidianas', 'Estar sentado viendo la televisión', 0.022),
	(3, 'Actividades cotidianas', 'Cocinar', 0.033),
	(4, 'Actividades cotidianas', 'Limpieza de la casa', 0.055),
	(5, 'Caminar y correr', 'Caminar a paso lento (3 km/h)', 0.047),
	(6, 'Caminar y correr', 'Caminar a paso ligero (5-6 km/h)', 0.072),
	(7, 'Caminar y correr', 'Correr a 8 km/h', 0.138),
	(8, 'Caminar y correr', 'Correr a 10 km/h', 0.163),
	(9, 'Ciclismo', 'Bicicleta de paseo (menos de 16 km/h)', 0.067),
	(10, 'Ciclismo', 'Bicicleta a 19-22 km/h', 0.133),
	(11, 'Ciclismo', 'Bicicleta estática, esfuerzo moderado', 0.113),
	(12, 'Deportes', 'Fútbol', 0.117),
	(13, 'Deportes', 'Baloncesto', 0.108),
	(14, 'Deportes', 'Tenis', 0.122),
	(15, 'Deportes', 'Natación, crol moderado', 0.138);

---------------------------------------------------------------- Ingestas recomendadas de energía (kcal/día)
INSERT INTO ingestasrecomendadas VALUES
	('N', 0, 0, 700),
	('N', 1, 3, 1250),
	('N', 4, 5, 1700),
	('N', 6, 9, 2000),
	('H', 10, 12, 2450),
	('H', 13, 15, 2750),
	('H', 16, 19, 3000),
	('H', 20, 39, 3000),
	('H', 40, 49, 2850),
	('H', 50, 59, 2700),
	('H', 60, 69, 2400),
	('H', 70, 150, 2100),
	('M', 10, 12, 2300),
	('M', 13, 15, 2500),
	('M', 16, 19, 2300),
	('M', 20, 39, 2300),
	('M', 40, 49, 2185),
	('M', 50, 59, 2075),
	('M', 60, 69, 1875),
	('M', 70, 150, 1700),
	('M1', 10, 150, 2300),
	('M2', 10, 150, 2550),
	('ML', 10, 150, 2800);

COMMIT;
