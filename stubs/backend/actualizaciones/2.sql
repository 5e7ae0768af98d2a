-- Versión 2 de la base de datos: nuevo alimento "Yogur natural" en el subgrupo nuevo "Yogures".
-- El servidor manda cada sentencia por separado (partidas por ';'); la app las ejecuta y guarda la versión 2.
INSERT INTO subgrupoalimentos (codsubgrupo, codgrupo, descripcion) VALUES (32, 3, 'Yogures');

INSERT INTO alimentoreceta (codigo, descripcion, tipo, codgrupo) VALUES (1014, 'Yogur natural', 'A', 3);

INSERT INTO alimentosgrupos (codalimento, codgrupo, desgrupo) VALUES (1014, 3, 'Leche y derivados');

INSERT INTO alimentossubgrupos (codalimento, codsubgrupo) VALUES (1014, 32);

INSERT INTO alimentoporcioncomestible (codalimento, por_comestible) VALUES (1014, 1);

INSERT INTO alimentorecetatipomedida (codalimentoreceta, tipomedida, cantidad) VALUES
	(1014, 'gramos', 1),
	(1014, 'unidad', 125);

-- Composición por 100 g
INSERT INTO composiciones (codalimento, tipocomponente, descomponente, cancomponente, orden) VALUES
	(1014, 'GENERAL', 'Energía (kcal)', 61, 1),
	(1014, 'GENERAL', 'Agua (g)', 88.0, 2),
	(1014, 'GENERAL', 'Proteínas (g)', 3.5, 3),
	(1014, 'GENERAL', 'Hidratos de carbono (g)', 4.7, 4),
	(1014, 'GENERAL', 'Fibra (g)', 0, 5),
	(1014, 'GENERAL', 'Grasa total (g)', 3.3, 6),
	(1014, 'MINERALES', 'Calcio (mg)', 142, 7),
	(1014, 'MINERALES', 'Hierro (mg)', 0.1, 8),
	(1014, 'MINERALES', 'Magnesio (mg)', 13, 9),
	(1014, 'MINERALES', 'Potasio (mg)', 187, 10),
	(1014, 'MINERALES', 'Sodio (mg)', 52, 11),
	(1014, 'VITAMINAS', 'Vitamina A (µg)', 27, 12),
	(1014, 'VITAMINAS', 'Tiamina (mg)', 0.03, 13),
	(1014, 'VITAMINAS', 'Folatos (µg)', 7, 14),
	(1014, 'VITAMINAS', 'Vitamina C (mg)', 1, 15),
	(1014, 'VITAMINAS', 'Vitamina E (mg)', 0.1, 16),
	(1014, 'ACIDOS_GRASOS', 'AG saturados (g)', 2.1, 17),
	(1014, 'ACIDOS_GRASOS', 'AG monoinsaturados (g)', 0.9, 18),
	(1014, 'ACIDOS_GRASOS', 'AG poliinsaturados (g)', 0.1, 19),
	(1014, 'ACIDOS_GRASOS', 'Colesterol (mg)', 13, 20);
